package unnamed;

/**
 * Stand-in for the ad manager that the splash screen starts: there is nothing to set up.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
