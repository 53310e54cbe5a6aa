package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad SDK's initialisation: there is no SDK to start.
 */
public class AdInitializer {

    private static AdInitializer instance;

    public static AdInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new AdInitializer();
        }
        return instance;
    }

    public void initialize() {
    }
}
