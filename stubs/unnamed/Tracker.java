package unnamed;

import android.util.Log;

/**
 * Stand-in for the analytics service: events are only written to the log.
 */
public class Tracker {

    private static final Tracker INSTANCE = new Tracker();

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Log.d("Tracker", event);
    }
}
