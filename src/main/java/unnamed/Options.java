package unnamed;

import java.util.Map;

/**
 * The values the data steps read: the cached value and the value from the settings.
 */
public class Options {

    private final Map<String, String> values;

    public Options(Map<String, String> values) {
        this.values = values;
    }

    public String get(String key) {
        return values.get(key);
    }
}
