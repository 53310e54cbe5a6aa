package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valleria.bestrecorderformusic.App;

/**
 * The recorder's settings, as SettingActivity shows them: the format is the file extension
 * ("mp3", "wav", "m4a", "3gb"), the bit rate is in kb/s (128, 96, 64, 48) and the sample rate is
 * the kHz label's number (96, 82, 48). They live in the app's preferences file.
 */
public class RecordSettings {

    private static final String KEY_FORMAT = "record_format";
    private static final String KEY_BIT_RATE = "record_bit_rate";
    private static final String KEY_SAMPLE_RATE = "record_sample_rate";

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static String getFormat() {
        return prefs().getString(KEY_FORMAT, "m4a");
    }

    public static void setFormat(String format) {
        prefs().edit().putString(KEY_FORMAT, format).apply();
    }

    public static int getBitRate() {
        return prefs().getInt(KEY_BIT_RATE, 128);
    }

    public static void setBitRate(int bitRate) {
        prefs().edit().putInt(KEY_BIT_RATE, bitRate).apply();
    }

    public static int getSampleRate() {
        return prefs().getInt(KEY_SAMPLE_RATE, 48);
    }

    public static void setSampleRate(int sampleRate) {
        prefs().edit().putInt(KEY_SAMPLE_RATE, sampleRate).apply();
    }
}
