/*
 * Finds the file list screen's back, sort and search buttons, the search field and the ad
 * container by id once in the constructor; any id missing from the layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class ActivityListFilesBinding extends ViewDataBinding {
    public final View btnBack;
    public final View btnSort;
    public final View btnSearch;
    public final EditText edtSearch;
    /**
     * Typed as ViewGroup, so callers can add an ad view into it without a cast.
     */
    public final ViewGroup adContainer;

    public ActivityListFilesBinding(View root) {
        super(root);
        btnBack = root.findViewById(R.id.btn_back);
        btnSort = root.findViewById(R.id.btn_sort);
        btnSearch = root.findViewById(R.id.btn_search);
        edtSearch = root.findViewById(R.id.edt_search);
        adContainer = root.findViewById(R.id.ad_container);
    }
}
