/*
 * Builds a title-less dialog from dialog_exit in onCreate and wires its two buttons. The confirm
 * button passes null as both key and value and does not dismiss, leaving that to the listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.brinelin.control.ActionListener;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

/**
 * Asks before leaving the app: Exit calls the confirm listener, Cancel closes the dialog.
 */
public class ExitDialog extends Dialog {
    private ActionListener onConfirmListener;

    public ExitDialog(Context context) {
        super(context);
    }

    public void setOnConfirmListener(ActionListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android refuses the feature
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit);
        findViewById(R.id.btn_exit_cancel).setOnClickListener(v -> dismiss());
        // The listener is called directly, so setOnConfirmListener must run before this button can
        // be pressed.
        findViewById(R.id.btn_exit_confirm).setOnClickListener(v -> onConfirmListener.onAction(null, null));
    }
}
