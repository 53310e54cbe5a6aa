/*
 * Shared stateless helpers for screens. They turn millisecond counts into clock and calendar text,
 * and they send Intents to share a recording or the app or to open the store, policy and developer
 * pages. They also start view animations. Each Intent helper takes the calling Activity and starts
 * the target directly. Of these helpers, only openRatePage catches a missing handler, falling back
 * from the store app to the web page. Formatting uses Locale.US, so digits and separators do not
 * follow the device language.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.FileProvider;

import com.brinelin.control.ActionListener;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time formatting, sharing, store links and view animations.
 */
public class DurationFormatter {
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    /**
     * Created once at class load; the class has no changing fields, so this one instance serves
     * every caller.
     */
    private static final DurationFormatter INSTANCE = new DurationFormatter();

    public static DurationFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on.
     */
    public String format(long ms) {
        // Seconds are truncated. For example, 3,725,400 ms is 3725 s: hours 1, minutes 3725/60%60
        // = 2, seconds 5, giving "1:02:05". Likewise 125,999 ms gives "02:05".
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The date ("MM/dd/yyyy"), the time of day ("HH:mm", with ":ss" when withSeconds), or both.
     */
    public String formatDateTime(long ms, boolean withDate, boolean withTime, boolean withSeconds) {
        // With withDate and withTime both set, the pattern is "MM/dd/yyyy HH:mm"; the space is
        // added only when both parts are present.
        StringBuilder pattern = new StringBuilder();
        if (withDate) {
            pattern.append("MM/dd/yyyy");
        }
        if (withTime) {
            if (withDate) {
                pattern.append(' ');
            }
            pattern.append(withSeconds ? "HH:mm:ss" : "HH:mm");
        }
        // A new SimpleDateFormat per call means no instance is shared between threads; it treats
        // ms as epoch milliseconds in the default time zone.
        return new SimpleDateFormat(pattern.toString(), Locale.US).format(ms);
    }

    public String formatDate(long ms) {
        return formatDateTime(ms, true, false, false);
    }

    /**
     * Shares the file through the app's FileProvider.
     */
    public void shareFile(Activity activity, File file) {
        // The authority is the package name plus ".provider". It must match a declared
        // FileProvider covering the file's directory, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, file.getName()));
    }

    /**
     * Opens the app's page in the store app, or on the web when there is no store app.
     */
    public void openRatePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme targets an installed store app; if no activity handles it,
            // ActivityNotFoundException leads to the same package on the web page built from
            // STORE_PAGE.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + packageName)));
        }
    }

    public void openPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.policy_url))));
    }

    public void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The shared text is the store's web link for this package.
        intent.putExtra(Intent.EXTRA_TEXT, STORE_PAGE + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }

    public void openMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.developer_page_url))));
    }

    public void animate(View view, int animRes) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), animRes));
    }

    /**
     * Runs the animation, then calls onEnd with the key "end".
     */
    public void animate(View view, int animRes, ActionListener onEnd) {
        // loadAnimation returns a new Animation each call, so this listener does not affect
        // animations started elsewhere.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onEnd.onAction("end", null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
