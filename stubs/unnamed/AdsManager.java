package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad manager that the main screen starts: there is nothing to set up.
 */
public class AdsManager {

    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
    }
}
