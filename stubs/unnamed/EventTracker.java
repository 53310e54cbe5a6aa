package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the interstitial ad service. No ad ever loads: loadAd gets no fill and calls back
 * nothing, showAd and isAdAvailable answer false, and each placement is only logged.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void setCallback(Object callback) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(Activity activity) {
        Log.d("EventTracker", "loadAd: no fill");
    }

    public boolean isAdAvailable(Activity activity) {
        return false;
    }

    public boolean showAd(Activity activity, String placement) {
        Log.d("EventTracker", "showAd: " + placement + " not available");
        return false;
    }

    public void logEvent(Context context, String placement) {
        Log.d("EventTracker", "placement: " + placement);
    }

    public void logNavigation(Context context, String placement) {
        logEvent(context, placement);
    }
}
