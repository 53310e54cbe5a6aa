/*
 * Builds three data steps from one Options object and hands them out. The name provider and the
 * metadata chain share a single CacheStep, each wrapped in its own LoggingStep with a different
 * validator, and the metadata chain wraps that LoggingStep in a NetworkStep with a
 * JsonObjectConverter. The title provider reads through a SettingsStep, and pathProvider returns
 * that same title instance.
 */
package unnamed;

import org.json.JSONObject;

class DataProviders {

    private final DataStep<String> nameProvider;
    private final DataStep<String> titleProvider;
    private final DataStep<JSONObject> metadataProvider;

    public DataProviders(Options options) {
        CacheStep cacheStep = new CacheStep(options);
        SettingsStep fromSettings = new SettingsStep(options);
        DefaultValidator validator = new DefaultValidator();
        nameProvider = new LoggingStep(cacheStep, validator);
        titleProvider = new LoggingStep(fromSettings, validator);
        metadataProvider = new NetworkStep<>(new LoggingStep(cacheStep, new JsonValidator()), new JsonObjectConverter());
    }

    public DataStep<String> nameProvider() {
        return nameProvider;
    }

    public DataStep<String> titleProvider() {
        return titleProvider;
    }

    public DataStep<JSONObject> metadataProvider() {
        return metadataProvider;
    }

    public DataStep<String> pathProvider() {
        return  titleProvider;
    }
}
