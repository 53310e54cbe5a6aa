/*
 * Shows Audio records in a RecyclerView and lets the list be filtered, sorted, deleted from disk
 * and renamed on disk. The records live in the inherited items list, and AudioViewHolder binds
 * each row. A row click reports a key and that row's Audio through the inherited
 * itemClickListener. The delete and rename dialogs post OpenAdEvent with true as they open, and
 * this adapter, as their dismiss listener, posts false when they close. The sort methods reorder
 * items in place and redraw every row, while filter and setItems replace the list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.control.ActionListener;
import com.elnodex.openad.OpenAdEvent;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.RecordingStorage;
import com.valleria.bestrecorderformusic.model.Audio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioListAdapter extends BaseAudioAdapter<Audio> implements DialogInterface.OnDismissListener {

    public AudioListAdapter (List<Audio> list, Context context) {
        super(list, context);
    }

    @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position) {
        AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
        // Any exception from bind, such as a null entry reaching item.getPath(), is printed and
        // not rethrown, so one bad row does not crash the list.
        try {
            audioViewHolder.bind(items.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // The inflater gets the parent but attachToRoot false, so layout params come from the
        // RecyclerView while the RecyclerView itself attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_audio, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries report TYPE_EMPTY and others TYPE_ITEM; the filter and sort methods skip nulls.
        return items.get(position) == null ? TYPE_EMPTY : TYPE_ITEM;
    }

    public void showDeleteDialog(final Audio audio, final ActionListener clickCallback) {
        // The true posted here is paired with the false in onDismiss.
        OpenAdEvent.post(context, true);

        DeleteDialog deleteDialog = new DeleteDialog(context);
        deleteDialog.setOnConfirmListener((key, value) -> {
            // The list is changed only when File.delete succeeds; on failure the dialog stays open
            // and nothing is reported.
            if (new File(audio.getPath()).delete()) {
                // The index is looked up before the removal, because indexOf returns -1 once the
                // audio has left the list.
                notifyItemRemoved(items.indexOf(audio));
                items.remove(audio);
                Toast.makeText(context, "deleted file !", Toast.LENGTH_SHORT).show();
                if (clickCallback != null) clickCallback.onAction(null, null);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.setOnDismissListener(this);
        deleteDialog.show();
    }

    public void showRenameDialog(final Audio audio, final ActionListener clickCallback) {
        OpenAdEvent.post(context, true);

        RenameDialog renameDialog = new RenameDialog(context);
        renameDialog.setAudio(audio);
        renameDialog.setOnConfirmListener((extension, inputName) -> {
            // The extension is appended only if it is missing: with extension ".m4a", the input
            // "take1" becomes "take1.m4a", while "take1.m4a" stays as it is.
            if (!((String)inputName).endsWith(extension)) inputName = inputName + extension;

            // The new file always goes into RecordingStorage.DIRECTORY, whichever folder held the
            // old one.
            File newFile = new File(RecordingStorage.DIRECTORY, (String)inputName);
            // A name that is already taken keeps the dialog open with an error, whereas a failed
            // renameTo closes it after a toast.
            if (newFile.exists()) {
                renameDialog.showError("File is exited");
            } else if (new File(audio.getPath()).renameTo(newFile)) {
                // The same Audio object is updated in place, so the indexOf that follows still
                // finds its row.
                audio.setPath(newFile.getAbsolutePath());
                notifyItemChanged(items.indexOf(audio));
                Toast.makeText(context, "Renamed Successfully", Toast.LENGTH_SHORT).show();
                if (clickCallback != null) clickCallback.onAction(null, audio);
                renameDialog.dismiss();
            } else {
                Toast.makeText(context, "Rename Error", Toast.LENGTH_SHORT).show();
                renameDialog.dismiss();
            }
        });
        renameDialog.setOnDismissListener(this);
        renameDialog.show();
    }

    /**
     * Matching is a case-insensitive, trimmed substring test on the file name, so an empty keyword
     * keeps every non-null entry. Null entries are dropped, and because setItems replaces the
     * list, items removed by one filter cannot return through a later, wider keyword.
     */
    public void filter(String keyword) {
        List<Audio> audios = new ArrayList<>();
        for (Audio audio : items) {
            if (audio != null && new File(audio.getPath())
                    .getName()
                    .toLowerCase()
                    .trim()
                    .contains(keyword.toLowerCase().trim()))
                audios.add(audio);
        }
        setItems(audios);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void sortById() {
        // Each position i is swapped with any later entry that has a larger id, which orders ids
        // from largest to smallest: [1,3,2] becomes [3,1,2] and then [3,2,1]. Null entries keep
        // their positions and are never compared.
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                if (items.get(i) != null && items.get(j) != null && items.get(i).getId() < items.get(j).getId())
                    Collections.swap(items, i, j);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        OpenAdEvent.post(context, false);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void sortByName() {
        // The same swap pattern with the test reversed gives ascending, case-insensitive file
        // names; null entries stay where they are.
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                if (items.get(i) != null
                        && items.get(j) != null
                        && new File(items.get(i).getPath()).getName()
                        .compareToIgnoreCase(new File(items.get(j).getPath()).getName()) > 0)
                    Collections.swap(items, i, j);
            }
        }

        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void sortBySize() {
        // Sizes come from File.length, which gives 0 for a missing file, so such entries sink to
        // the end of this largest-first order.
        for (int i = 0; i < items.size(); i++) {
            for (int j = i + 1; j < items.size(); j++) {
                if (items.get(i) != null
                        && items.get(j) != null
                        && new File(items.get(i).getPath()).length() <
                        new File(items.get(j).getPath()).length())
                    Collections.swap(items, i, j);
            }
        }

        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<Audio> audios) {
        // The given list is stored itself, not copied, so later changes to it reach the adapter
        // without a notify call.
        items = audios;
        notifyDataSetChanged();
    }

    private class AudioViewHolder extends BaseViewHolder implements View.OnClickListener {

        public AudioViewHolder(View view) {
            super(view);
        }

        @Override
        protected void setupViews() {
            itemView.findViewById(R.id.ln_content)
                    .setOnClickListener(this);
            itemView.findViewById(R.id.iv_more)
                    .setOnClickListener(this);
            itemView.findViewById(R.id.iv_edit)
                    .setOnClickListener(this);
        }

        protected void bind(Object model) {
            Audio item = (Audio) model;
            // The tag holds the bound Audio, so a recycled view reports its current item on click.
            // The id is formatted as epoch milliseconds in the form "MM / dd / yyyy At HH:mm".
            itemView.setTag(item);
            ((TextView) itemView.findViewById(R.id.tv_name_file))
                    .setText(new File(item.getPath()).getName());
            ((TextView) itemView.findViewById(R.id.tv_date))
                    .setText(new SimpleDateFormat("MM / dd / yyyy")
                            .format(item.getId()) + " At " +
                            new SimpleDateFormat("HH:mm")
                                    .format(item.getId()));
            ((TextView) itemView.findViewById(R.id.tv_size))
                    .setText(FileSizeFormatter.format(new File(item.getPath()).length()));
            ((TextView) itemView.findViewById(R.id.tv_duration))
                    .setText(item.getDuration() == 0L
                            ? "00:00"
                            : DurationFormatter.getInstance()
                            .format(item.getDuration()));
        }

        @Override
        public void onClick(View view) {
            // Any click other than iv_more or iv_edit, which here means ln_content, counts as a
            // plain item click.
            if (view.getId() == R.id.iv_more) {
                itemClickListener.onAction ("KEY_CLICK_MORE", itemView.getTag());
            } else if (view.getId() == R.id.iv_edit) {
                itemClickListener.onAction ("KEY_EDIT", itemView.getTag());
            } else {
                itemClickListener.onAction ("KEY_CLICK_ITEM", itemView.getTag());
            }
        }
    }
}
