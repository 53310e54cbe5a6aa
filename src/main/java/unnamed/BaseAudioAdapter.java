/*
 * Base RecyclerView adapter that gives each position one of two view types. A null entry becomes a
 * bare placeholder holder, and any other entry is created and bound by the subclass. The list and
 * Context are held as passed in, and the click listener is stored for subclasses to call.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.control.ActionListener;

import java.util.List;

/**
 * RecyclerView adapter over a list of T; a null entry gets an empty holder.
 */
public abstract class BaseAudioAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final int TYPE_EMPTY = 0;
    protected static final int TYPE_ITEM = 1;

    protected List<T> items;
    protected Context context;
    protected ActionListener itemClickListener;

    public BaseAudioAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setListener(ActionListener listener) {
        this.itemClickListener = listener;
    }

    protected abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position);

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        // For the list [null, a, b], position 0 is TYPE_EMPTY and positions 1 and 2 are TYPE_ITEM.
        return items.get(position) == null ? TYPE_EMPTY : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            // An anonymous holder around a plain View with no content; onBindViewHolder never
            // binds anything to it.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (items.get(position) != null) {
            onBindItemHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
