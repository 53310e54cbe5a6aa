/*
 * Finds the schedule editor's save and back buttons, name field and date and time labels by id
 * once in the constructor; a missing id leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class ActivitySetTimeBinding extends ViewDataBinding {
    public final View btnSave;
    public final View btnBack;
    public final EditText edtName;
    /**
     * TextViews, so the chosen date and time can be shown with setText without casts.
     */
    public final TextView tvDate;
    public final TextView tvTime;

    public ActivitySetTimeBinding(View root) {
        super(root);
        btnSave = root.findViewById(R.id.btn_save);
        btnBack = root.findViewById(R.id.btn_back);
        edtName = root.findViewById(R.id.edt_name);
        tvDate = root.findViewById(R.id.tv_date);
        tvTime = root.findViewById(R.id.tv_time);
    }
}
