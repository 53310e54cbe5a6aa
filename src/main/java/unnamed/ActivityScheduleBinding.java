/*
 * Finds the schedule list screen's add and back buttons, its empty-state layout and its
 * RecyclerView by id once in the constructor; a missing id leaves its field null.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class ActivityScheduleBinding extends ViewDataBinding {
    public final View btnAdd;
    public final View btnBack;
    public final View layoutEmpty;
    public final RecyclerView rvSchedule;

    public ActivityScheduleBinding(View root) {
        super(root);
        btnAdd = root.findViewById(R.id.btn_add);
        btnBack = root.findViewById(R.id.btn_back);
        layoutEmpty = root.findViewById(R.id.layout_empty);
        rvSchedule = root.findViewById(R.id.rv_schedule);
    }
}
