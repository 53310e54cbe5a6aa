/*
 * Reads and writes boolean flags in the private "app_prefs" preferences file. Each getter supplies
 * its own default and each setter goes through put, which commits with apply. The opened,
 * onboarding, rate and rated flags can only be set to true here, never cleared. Status bar
 * defaults to on, while shake and record-on-open default to off.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags, all in one preferences file. The status-bar key is the one
 * {@link SettingsUtils#isNotificationEnabled} reads, the shake key the one
 * {@link SettingsUtils#isShakeEnabled} reads.
 */
public class AppPrefs {
    private static final String FILE = "app_prefs";
    private static final String KEY_OPENED_BEFORE = "opened_before";
    private static final String KEY_ONBOARDING_SHOWN = "onboarding_shown";
    private static final String KEY_RATE_SHOWN = "rate_shown";
    private static final String KEY_RATED = "rated";
    private static final String KEY_STATUS_BAR = "status_bar";
    private static final String KEY_SHAKE = "shake";
    private static final String KEY_RECORD_ON_OPEN = "record_on_open";

    /**
     * Fetched on every call; Android keeps one SharedPreferences instance per file name, so
     * repeated calls reuse it.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean hasOpenedBefore(Context context) {
        return prefs(context).getBoolean(KEY_OPENED_BEFORE, false);
    }

    public static void setOpenedBefore(Context context) {
        // A one-way flag: no method here sets it back to false.
        put(context, KEY_OPENED_BEFORE, true);
    }

    public static boolean shouldShowOnboarding(Context context) {
        // Inverted on purpose: an absent key means it was never shown, so this is true on a fresh
        // install.
        return !prefs(context).getBoolean(KEY_ONBOARDING_SHOWN, false);
    }

    public static void setOnboardingShown(Context context) {
        put(context, KEY_ONBOARDING_SHOWN, true);
    }

    public static boolean shouldShowRate(Context context) {
        // Same inversion as shouldShowOnboarding: true until markRateShown has run once.
        return !prefs(context).getBoolean(KEY_RATE_SHOWN, false);
    }

    public static void markRateShown(Context context) {
        put(context, KEY_RATE_SHOWN, true);
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void markRated(Context context) {
        put(context, KEY_RATED, true);
    }

    public static boolean isStatusBarEnabled(Context context) {
        // Defaults to true, so the status bar flag counts as on until it is switched off.
        return prefs(context).getBoolean(KEY_STATUS_BAR, true);
    }

    public static void setStatusBarEnabled(Context context, boolean enabled) {
        put(context, KEY_STATUS_BAR, enabled);
    }

    /** Shake to start or stop a recording. */
    public static boolean isSecondToggleOn(Context context) {
        // Defaults to false, so shaking does nothing until the toggle is turned on.
        return prefs(context).getBoolean(KEY_SHAKE, false);
    }

    public static void setSecondToggleOn(Context context, boolean on) {
        put(context, KEY_SHAKE, on);
    }

    /** Start recording when the app opens. */
    public static boolean isThirdToggleOn(Context context) {
        return prefs(context).getBoolean(KEY_RECORD_ON_OPEN, false);
    }

    public static void setThirdToggleOn(Context context, boolean on) {
        put(context, KEY_RECORD_ON_OPEN, on);
    }

    public static boolean shouldResumeRecording(Context context) {
        // Reads the same key as isThirdToggleOn, so the two always return the same value.
        return isThirdToggleOn(context);
    }

    /** Reminders have no switch in the app: they are always on. */
    public static boolean isRemindersEnabled(Context context) {
        // Ignores its context and reads no key, so it returns true whatever is stored.
        return true;
    }
}
