package unnamed;

/**
 * Supplies the cached value from the options (key {@value #KEY}).
 */
public class CacheStep implements DataStep<String> {

    public static final String KEY = "cache";

    private final Options options;

    public CacheStep(Options options) {
        this.options = options;
    }

    @Override
    public String get() {
        return options.get(KEY);
    }
}
