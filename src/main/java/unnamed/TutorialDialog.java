package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

/**
 * Explains the editor: markers, trim and cut, play and save. Got it closes it.
 */
public class TutorialDialog extends Dialog {

    public TutorialDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_editor_guide);
        findViewById(R.id.guide_ok_button).setOnClickListener(v -> dismiss());
    }
}
