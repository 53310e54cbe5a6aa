package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ServiceStarter {

    /**
     * From O on a service started while the app may be in the background must be a foreground one.
     */
    public static void start(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
