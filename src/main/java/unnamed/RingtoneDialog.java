package unnamed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import com.brinelin.control.ActionListener;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import java.io.File;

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
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, new File(path).getName());
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        Uri uri = getContext().getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(path), values);
        RingtoneManager.setActualDefaultRingtoneUri(getContext(), type, uri);
        Toast.makeText(getContext(), R.string.ringtone_set, Toast.LENGTH_SHORT).show();
        if (listener != null) listener.onAction("KEY_RINGTONE", uri);
        dismiss();
    }
}
