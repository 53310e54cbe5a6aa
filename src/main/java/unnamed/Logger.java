package unnamed;

import android.util.Log;

/**
 * Writes errors to the Android log.
 */
final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
