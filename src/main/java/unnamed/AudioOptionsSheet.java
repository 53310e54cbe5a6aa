/*
 * Bottom sheet of actions for one Audio: its title shows the file name, and each row reports a
 * fixed key with a null value to the listener. setAudio and setListener must be called before the
 * sheet is shown, because setupDialog reads the audio's path and the click handlers call the
 * listener without checking it. A sheet recreated by the system has no audio and closes itself in
 * onCreate.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brinelin.control.ActionListener;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.model.Audio;

import java.io.File;

public class AudioOptionsSheet extends BottomSheetDialogFragment {

    private Audio audio;
    private ActionListener listener;

    /**
     * The listener is read when a row is clicked, so it must be set by then. The value passed is
     * always null, so the caller must keep track of which audio the sheet is for.
     */
    private void setupClickListeners(View view) {
        view.findViewById(R.id.ll_play)
                .setOnClickListener(v -> listener.onAction("KEY_PLAY", null));
        view.findViewById(R.id.ll_share)
                .setOnClickListener(v -> listener.onAction("KEY_SHARE", null));
        view.findViewById(R.id.ll_delete)
                .setOnClickListener(v -> listener.onAction("KEY_DELETE", null));
        view.findViewById(R.id.ll_rename)
                .setOnClickListener(v -> listener.onAction("KEY_RENAME", null));
        view.findViewById(R.id.ll_edit)
                .setOnClickListener(v -> listener.onAction("KEY_EDIT", null));
        view.findViewById(R.id.ll_ringtone)
                .setOnClickListener(v -> listener.onAction("KEY_RINGTONE", null));
    }

    public static AudioOptionsSheet newInstance() {
        return new AudioOptionsSheet();
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (audio == null) {
            // Restored by the system (a rotation, or after the process was killed): neither the
            // audio nor the listener is there, so the sheet closes instead of being rebuilt.
            setShowsDialog(false);
            // Turning off showsDialog first keeps the recreated sheet from trying to build or show
            // its dialog while it is being dismissed.
            dismiss();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The layout is inflated with no root and then set as the dialog's content.
        View view = View.inflate(getContext(), R.layout.fragment_bottomsheet, null);
        dialog.setContentView(view);
        ((View) view.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((TextView) view.findViewById(R.id.tv_title))
                .setText(new File(audio.getPath()).getName());
        setupClickListeners(view);
    }

}
