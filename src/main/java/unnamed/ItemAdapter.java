/*
 * Adapter for a choice list. It inflates item_choice rows and fills each one's title, optional
 * subtitle and check mark from its Item. Row taps reach the inherited listener under the key
 * "KEY_CLICK_ITEM". Null entries get the base class's empty slot and are never bound here.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valleria.bestrecorderformusic.model.Item;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import java.util.List;

/**
 * Rows of a choice popup; a click passes the row's Integer position to the listener.
 */
public class ItemAdapter extends BaseAudioAdapter<Item> {

    public ItemAdapter(List<Item> items, Context context) {
        super(items, context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choice, parent, false);
        return new ItemHolder(view);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        Item item = items.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
        TextView subtitle = view.findViewById(R.id.tv_subtitle);
        subtitle.setText(item.getSubtitle());
        // A null subtitle uses GONE, so the row collapses. The check mark uses INVISIBLE, which
        // keeps its space.
        subtitle.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tv_check).setVisibility(item.isCheck() ? View.VISIBLE : View.INVISIBLE);
    }

    private class ItemHolder extends BaseViewHolder {

        ItemHolder(View view) {
            super(view);
        }

        @Override
        protected void setupViews() {
            // The position is read when the row is tapped, not when it is bound, so it follows
            // rows that have moved. The listener must be set before any tap.
            itemView.setOnClickListener(v -> itemClickListener.onAction("KEY_CLICK_ITEM", getBindingAdapterPosition()));
        }
    }
}
