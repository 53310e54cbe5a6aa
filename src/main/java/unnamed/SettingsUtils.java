package unnamed;

import android.content.Context;

/**
 * The settings the recording service reads; they are AppPrefs' keys.
 */
public class SettingsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return AppPrefs.isStatusBarEnabled(context);
    }

    public static boolean isShakeEnabled(Context context) {
        return AppPrefs.isSecondToggleOn(context);
    }
}
