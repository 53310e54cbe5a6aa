/*
 * Finds the search screen's back button, sort button and search field by id once in the
 * constructor; a view absent from the layout leaves its field null.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

public class ActicitySearchFilesBinding extends ViewDataBinding {
    public final View btnBack;
    public final View btnSort;
    public final EditText edtSearch;

    public ActicitySearchFilesBinding(View root) {
        super(root);
        btnBack = root.findViewById(R.id.btn_back);
        btnSort = root.findViewById(R.id.btn_sort);
        edtSearch = root.findViewById(R.id.edt_search);
    }
}
