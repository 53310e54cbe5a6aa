package unnamed;

/**
 * Supplies the value from the settings in the options (key {@value #KEY}).
 */
public class SettingsStep implements DataStep<String> {

    public static final String KEY = "settings";

    private final Options options;

    public SettingsStep(Options options) {
        this.options = options;
    }

    @Override
    public String get() {
        return options.get(KEY);
    }
}
