package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.brinelin.control.ActionListener;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

/**
 * Asks before a recording is deleted. Delete calls the listener with "KEY_DELETE" (the caller
 * deletes and dismisses); Cancel only closes the dialog.
 */
public class DeleteDialog extends Dialog {

    private ActionListener onConfirmListener;

    public DeleteDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(ActionListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm_delete).setOnClickListener(v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onAction("KEY_DELETE", null);
            }
        });
    }
}
