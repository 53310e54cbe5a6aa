package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.brinelin.control.ActionListener;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

/**
 * Asks what to do when the file to save exists: the choice "cancel" keeps both files,
 * "overwrite" replaces the old one.
 */
public class OverwriteConfirmDialog extends AlertDialog {

    private ActionListener onChoice;

    public OverwriteConfirmDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.editor_overwrite_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.editor_overwrite),
                (dialog, which) -> onChoice.onAction("overwrite", null));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.editor_keep_both),
                (dialog, which) -> onChoice.onAction("cancel", null));
    }

    public void setOnChoice(ActionListener listener) {
        onChoice = listener;
    }
}
