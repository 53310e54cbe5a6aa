/*
 * Registers a recording with MediaStore as a ringtone, notification sound or alarm, then makes it
 * the system default of that kind. Each of the three rows calls apply with its RingtoneManager
 * type. setPath must come first, since apply builds a File from path. On success it shows a toast,
 * passes the new content Uri to the optional listener under "KEY_RINGTONE", and closes. A failed
 * copy shows an error toast and leaves the dialog open.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import com.brinelin.control.ActionListener;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets a recording as the system's default ringtone, notification sound or alarm.
 */
public class RingtoneDialog extends Dialog {
    private String path;
    private ActionListener listener;

    public RingtoneDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ringtone);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        findViewById(R.id.tv_ringtone).setOnClickListener(v -> apply(RingtoneManager.TYPE_RINGTONE));
        findViewById(R.id.tv_notification).setOnClickListener(v -> apply(RingtoneManager.TYPE_NOTIFICATION));
        findViewById(R.id.tv_alarm).setOnClickListener(v -> apply(RingtoneManager.TYPE_ALARM));
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    private void apply(int type) {
        File file = new File(path);
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        // Exactly one of the three flags is true, the one matching type, so the entry is listed
        // under a single kind.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10 on the app's folder is private, so the system gets its own copy.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // The public folder follows the type: Ringtones, Notifications, or Alarms for any
            // other type.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, type == RingtoneManager.TYPE_RINGTONE
                    ? Environment.DIRECTORY_RINGTONES : type == RingtoneManager.TYPE_NOTIFICATION
                    ? Environment.DIRECTORY_NOTIFICATIONS : Environment.DIRECTORY_ALARMS);
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            // The file's bytes are copied into the new MediaStore entry, and try-with-resources
            // closes both streams however the block ends.
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                FileUtils.copy(in, out);
            } catch (IOException e) {
                Toast.makeText(getContext(), R.string.ringtone_error, Toast.LENGTH_SHORT).show();
                // Returning here skips setActualDefaultRingtoneUri, so a failed copy never becomes
                // the default.
                return;
            }
        } else {
            // Before Android 10 no copy is made: the entry points at the file in place through its
            // DATA path.
            values.put(MediaStore.MediaColumns.DATA, path);
            uri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        }
        RingtoneManager.setActualDefaultRingtoneUri(getContext(), type, uri);
        Toast.makeText(getContext(), R.string.ringtone_set, Toast.LENGTH_SHORT).show();
        // The listener is optional; when it is null, the report is skipped.
        if (listener != null) listener.onAction("KEY_RINGTONE", uri);
        dismiss();
    }
}
