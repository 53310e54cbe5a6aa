package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The editor's guide is shown on its first open only.
 */
public class GuideHelper {

    private static final String KEY_GUIDE_SHOWN = "editor_guide_shown";

    /**
     * True the first time it is asked; it then marks the guide as shown.
     */
    public static boolean shouldShowGuide(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
        return true;
    }
}
