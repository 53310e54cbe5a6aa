/*
 * Splits a recording's file name into base and extension and lets the user edit the base. On OK it
 * hands both to the listener without dismissing, so the caller can flag a bad name through
 * showError while the dialog stays open.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import com.brinelin.control.ActionListener;
import com.valleria.bestrecorderformusic.model.Audio;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import java.io.File;

/**
 * Asks for a new name of a recording. OK calls the listener with the old extension (".wav") as
 * key and the typed name as value.
 */
public class RenameDialog extends Dialog {
    private final EditText edtName;
    private String extension = "";
    private ActionListener listener;

    public RenameDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
        edtName = findViewById(R.id.edt_name);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        // The listener must be set before OK is tapped. The extension is whatever setAudio last
        // stored, or empty if setAudio was never called.
        findViewById(R.id.btn_ok).setOnClickListener(v ->
                listener.onAction(extension, edtName.getText().toString()));
    }

    public void setAudio(Audio audio) {
        String name = new File(audio.getPath()).getName();
        // lastIndexOf splits at the last dot: "a.b.wav" gives base "a.b" and ".wav". A name with
        // no dot keeps its whole name and gets an empty extension.
        int dot = name.lastIndexOf('.');
        extension = dot < 0 ? "" : name.substring(dot);
        edtName.setText(dot < 0 ? name : name.substring(0, dot));
    }

    public void setOnConfirmListener(ActionListener listener) {
        this.listener = listener;
    }

    public void showError(String message) {
        edtName.setError(message);
    }
}
