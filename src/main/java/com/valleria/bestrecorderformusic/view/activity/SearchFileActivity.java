/*
 * The list comes from AudioCache with its first entry dropped and is handed to AudioListAdapter.
 * The search box, sort popup and options sheet all act through that adapter. Item clicks return
 * through onAction as string keys that open the player, the sheet or the editor, and the sheet's
 * own keys lead to share, rename, delete, play, edit or ringtone actions.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.control.EditActivity;
import com.brinelin.control.OnActionListener;
import com.valleria.bestrecorderformusic.AudioCache;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.model.Audio;
import com.valleria.bestrecorderformusic.model.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActicitySearchFilesBinding;
import unnamed.AudioListAdapter;
import unnamed.AudioListListener;
import unnamed.AudioOptionsSheet;
import unnamed.AudioUtils;
import unnamed.BaseActivity;
import unnamed.BaseAudioAdapter;
import unnamed.DurationFormatter;
import unnamed.RingtoneDialog;
import unnamed.SimpleTextWatcher;
import unnamed.ItemAdapter;

/**
 * Lists audio from AudioCache with a text filter, a sort popup and a per-item options sheet.
 */
public class SearchFileActivity extends BaseActivity<AudioUtils, ActicitySearchFilesBinding> implements AudioListListener, OnActionListener {
    /**
     * The full list behind the adapter; each search keystroke restores it before filtering.
     */
    private List<Audio> audioList;
    private AudioListAdapter audioAdapter;
    /**
     * Index into sortItems that was last picked in the popup.
     */
    private int sortOption;
    /**
     * The order must match the cases in applySort: 0 name, 1 time, 2 size.
     */
    List<Item> sortItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.acticity_search_files;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bindButtons() {
        binding.btnBack.setOnClickListener(view -> {
            onBackPressed();
        });
        binding.btnSort.setOnClickListener(view -> {
            PopupWindow popup = createSortPopup();
            popup.showAsDropDown(view, 1, 1);
        });
        binding.edtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = s.toString();
                // Every change resets to the full list first, so a blank or whitespace-only key
                // shows everything and each new key filters from scratch.
                audioAdapter.setItems(audioList);
                if (key.trim().isEmpty()) return;
                search(key);
            }
        });
    }

    @Override
    protected void onPostInflate() {
        // The presenter is created here, but its onAudioList callback is empty; the list comes
        // from AudioCache instead.
        presenter = new AudioUtils(this);
    }

    @Override
    protected void initActivity() {
        initSortItems();
        setupList();
    }

    @Override
    public void onAudioList(List<Audio> audioList) {

    }

    @Override
    public void onAction(String key, Object value) {
        // Keys other than the three handled ones are ignored.
        if (key.equals("KEY_CLICK_ITEM")) {
            openPlayer((Audio) value);
            return;
        }

        if (key.equals("KEY_CLICK_MORE")) {
            showMoreMenu(value);
            return;
        }
        if (key.equals("KEY_EDIT")) {
            // Passes only the file path to EditActivity under "data".
            Intent intent = new Intent(SearchFileActivity.this, EditActivity.class);
            intent.putExtra("data", ((Audio) value).getPath());
            startActivity(intent);
            return;
        }

    }

    private void showMoreMenu(Object value) {
        Audio audio = (Audio) value;
        AudioOptionsSheet dialogFragment = AudioOptionsSheet.newInstance();
        dialogFragment.setAudio(audio);
        dialogFragment.setListener((key, value1) -> {
            // The sheet closes before any action, so unknown keys just close it.
            dialogFragment.dismiss();
            if (key.equals("KEY_SHARE")) {
                DurationFormatter.getInstance().shareFile(this, new File(audio.getPath()));
                return;
            }

            if (key.equals("KEY_RENAME")) {
                // Rename and delete go through the adapter's dialogs with a null second argument.
                audioAdapter.showRenameDialog(audio, null);
                return;
            }

            if (key.equals("KEY_DELETE")) {
                audioAdapter.showDeleteDialog(audio, null);
                return;
            }
            if (key.equals("KEY_PLAY")) {
                openPlayer(audio);
                return;
            }
            if (key.equals("KEY_EDIT")) {
                Intent intent = new Intent(SearchFileActivity.this, EditActivity.class);
                intent.putExtra("data", audio.getPath());
                startActivity(intent);
                return;
            }
            if (key.equals("KEY_RINGTONE")) {
                // Without write-settings access, the system page for this package opens and no
                // dialog is shown; the user must choose ringtone again after granting.
                if (!canWriteSettings()) {
                    requestWriteSettings();
                } else {
                    showRingtoneDialog(audio);
                }
                return;
            }
        });
        dialogFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
    }

    private void setupList() {
        RecyclerView rvAudio = findViewById(R.id.rv_audio);
        rvAudio.setLayoutManager(new LinearLayoutManager(this));
        // remove(0) throws on an empty list; that is caught and printed, and the empty list is
        // used.
        this.audioList = AudioCache.getInstance().getAudioList();
        try {
            this.audioList.remove(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        audioAdapter = new AudioListAdapter(audioList, this);
        audioAdapter.setListener(this);
        rvAudio.setAdapter(audioAdapter);
    }


    /*
     * Sort File
     * */

    private void initSortItems() {
        sortItems.add(new Item("Sort by A->Z"));
        sortItems.add(new Item("Sort by time"));
        sortItems.add(new Item("Sort by size"));
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private PopupWindow createSortPopup() {
        // The popup holds a RecyclerView of sortItems; picking an item stores its index, re-sorts
        // the list and dismisses the popup.
        PopupWindow popup = new PopupWindow(this);

        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        BaseAudioAdapter adapter = new ItemAdapter(sortItems, this);
        adapter.setListener((key, value) -> {
            sortOption = (int) value;
            applySort();
            popup.dismiss();
        });
        rv.setAdapter(adapter);

        // Focusable with a background set, so it takes input and can be dismissed by touching
        // outside it.
        popup.setFocusable(true);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog));
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popup.setContentView(rv);
        return popup;
    }

    private void search(String key) {
        audioAdapter.filter(key);
    }

    private void requestWriteSettings() {
        // ACTION_MANAGE_WRITE_SETTINGS exists from API 23; below that nothing opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivity(intent);
        }
    }

    private void openPlayer(Audio audio) {
        PlayAudioActivity.launch(this, audio);
    }

    private void showRingtoneDialog(Audio audio) {
        RingtoneDialog ringtoneDialog = new RingtoneDialog(this);
        ringtoneDialog.setPath(audio.getPath());
        ringtoneDialog.show();
    }

    private boolean canWriteSettings() {
        // Before API 23 there is no runtime check, so this reports true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    private void applySort() {
        // Clears every check mark and then marks only the chosen item, so the popup shows a single
        // selection the next time it is built from sortItems.
        for (Item item :
                sortItems) {
            item.setCheck(false);
        }
        sortItems.get(sortOption).setCheck(true);

        switch (sortOption) {
            case 0:
                audioAdapter.sortByName();
                break;
            case 1:
                // "Sort by time" at index 1 sorts by id.
                audioAdapter.sortById();
                break;
            case 2:
                audioAdapter.sortBySize();
                break;
        }
    }

}
