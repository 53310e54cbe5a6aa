/*
 * Pager adapter that turns a list of IntroModel entries into PageFragments. Each page's image
 * resource and text go into a Bundle, which the fragment reads back when it builds its view. The
 * count stays zero until setItems supplies a list.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valleria.bestrecorderformusic.model.IntroModel;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding pages, one {@link PageFragment} each.
 */
public class IntroAdapter extends FragmentStatePagerAdapter {
    private List<IntroModel> items = new ArrayList<>();

    public IntroAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; the neighbouring pages the pager keeps are held no
        // further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setItems(List<IntroModel> items) {
        // The list is kept, not copied, so later edits to it need another notifyDataSetChanged to
        // reach the pager.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        IntroModel item = items.get(position);
        // The values travel as arguments rather than fields because the framework keeps arguments
        // when it recreates a fragment with its no-argument constructor.
        Bundle args = new Bundle();
        args.putInt(PageFragment.ARG_IMAGE, item.getImage());
        args.putString(PageFragment.ARG_TEXT, item.getText());
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Shows one page's picture and text.
     */
    public static class PageFragment extends Fragment {
        static final String ARG_IMAGE = "image";
        static final String ARG_TEXT = "text";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // requireArguments throws IllegalStateException when there are no arguments, so a
            // PageFragment made outside getItem fails here.
            View view = inflater.inflate(R.layout.item_intro, container, false);
            ((ImageView) view.findViewById(R.id.iv_intro)).setImageResource(requireArguments().getInt(ARG_IMAGE));
            ((TextView) view.findViewById(R.id.tv_intro)).setText(requireArguments().getString(ARG_TEXT));
            return view;
        }
    }
}
