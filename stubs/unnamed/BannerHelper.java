package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Stand-in for the banner and native ad service: no ad loads, so the container stays empty.
 */
public class BannerHelper {

    public static void load(Activity activity, ViewGroup container, String placement) {
        Log.d("BannerHelper", "load: " + placement + " no fill");
    }
}
