/*
 * Binding for the editor layout. Each view is looked up by id once in the constructor and kept in
 * a public final field. A screen that names this class as its binding type gets it through
 * BaseActivity, which calls this constructor reflectively with getConstructor(View.class). That
 * constructor must therefore stay public and take exactly one View. The markers, waveform and two
 * EditTexts are exposed with their own types; most controls are plain Views.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.brinelin.control.widget.MarkerView;
import com.brinelin.control.widget.WaveformView;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class EditBinding extends ViewDataBinding {

    public final View trimButton;
    public final View cutButton;
    public final View startMinusButton;
    public final View startPlusButton;
    public final View endMinusButton;
    public final View endPlusButton;
    public final View saveButton;
    public final View backButton;
    public final View guideButton;
    public final View rewindButton;
    public final View ffwdButton;
    public final ImageView playButton;
    public final EditText startText;
    public final EditText endText;
    public final TextView fileNameText;
    public final TextView infoText;
    public final WaveformView waveform;
    public final MarkerView startMarker;
    public final MarkerView endMarker;
    public final ViewGroup bannerContainer;

    public EditBinding(View root) {
        // super(root) must come first, as Java requires; the lookups below then search root's view
        // hierarchy.
        super(root);
        trimButton = root.findViewById(R.id.trim_button);
        cutButton = root.findViewById(R.id.cut_button);
        startMinusButton = root.findViewById(R.id.start_minus_button);
        startPlusButton = root.findViewById(R.id.start_plus_button);
        endMinusButton = root.findViewById(R.id.end_minus_button);
        endPlusButton = root.findViewById(R.id.end_plus_button);
        saveButton = root.findViewById(R.id.save_button);
        backButton = root.findViewById(R.id.back_button);
        guideButton = root.findViewById(R.id.guide_button);
        rewindButton = root.findViewById(R.id.rewind_button);
        ffwdButton = root.findViewById(R.id.ffwd_button);
        // findViewById infers its return type from each field. An id that points at a view of
        // another class fails here with ClassCastException, and an id missing from the layout
        // leaves the field null.
        playButton = root.findViewById(R.id.play_button);
        startText = root.findViewById(R.id.start_text);
        endText = root.findViewById(R.id.end_text);
        fileNameText = root.findViewById(R.id.file_name_text);
        infoText = root.findViewById(R.id.info_text);
        // The waveform and marker ids must refer to WaveformView and MarkerView elements in the
        // layout for these assignments to succeed.
        waveform = root.findViewById(R.id.waveform);
        startMarker = root.findViewById(R.id.start_marker);
        endMarker = root.findViewById(R.id.end_marker);
        bannerContainer = root.findViewById(R.id.banner_container);
    }
}
