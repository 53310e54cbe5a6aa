/*
 * Shows the saved audio recordings in a list and lets the user sort, search, play, share, rename,
 * delete, edit or set one as a ringtone. Each onResume checks storage permission and either
 * reloads through the presenter or asks for it. The presenter's reply arrives in onAudioList,
 * which refills audioList and re-sorts it by the current sortMode. audioList is the one list
 * shared by the adapter, the search text watcher, the options-sheet callbacks and the search
 * screen, which receives it through AudioCache. The index of a row in sortItems doubles as the
 * sortMode value.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.control.EditActivity;
import com.brinelin.control.ItemActionListener;
import com.elnodex.openad.OpenAdEvent;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.AudioCache;
import com.valleria.bestrecorderformusic.model.Audio;
import com.valleria.bestrecorderformusic.model.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityListFilesBinding;
import unnamed.AudioListAdapter;
import unnamed.AudioListListener;
import unnamed.AudioOptionsSheet;
import unnamed.AudioUtils;
import unnamed.BannerHelper;
import unnamed.BaseActivity;
import unnamed.BaseAudioAdapter;
import unnamed.DurationFormatter;
import unnamed.EventTracker;
import unnamed.PermissionUtils;
import unnamed.RingtoneDialog;
import unnamed.SimpleTextWatcher;
import unnamed.ItemAdapter;
import unnamed.Tracker;

public class ListFileActivity extends BaseActivity<AudioUtils, ActivityListFilesBinding>
        implements AudioListListener, ItemActionListener {
    /**
     * Filled in place by onAudioList with clear and addAll, so the adapter built over it in
     * initRecyclerView keeps seeing the same list object.
     */
    private final List<Audio> audioList = new ArrayList<>();
    private AudioListAdapter adapter;
    /**
     * Row positions 0, 1 and 2 match the sortMode cases in applySortMode, so the order of the adds
     * in initSortItems must follow that switch.
     */
    List<Item> sortItems = new ArrayList<>();
    /**
     * Index into sortItems and selector for the sort in applySortMode; initSortItems sets it to 1,
     * and the sort popup changes it.
     */
    private int sortMode;

    /**
     * The text watcher calls adapter.setItems(audioList) right before this, so every keyword is
     * applied to the full list.
     */
    private void filterAudios(String s) {
        adapter.filter(s);
    }

    /**
     * The dialog's listener only logs an event. This is reached only when
     * hasWriteSettingsPermission is true.
     */
    private void showRingtoneDialog(Audio audio) {
        RingtoneDialog ringtoneDialog = new RingtoneDialog(this);
        ringtoneDialog.setPath(audio.getPath());
        ringtoneDialog.setListener((key, value) -> EventTracker.getInstance().logEvent(this, "it_save_ringtone"));
        ringtoneDialog.show();
    }

    /**
     * Clears every check mark and then marks the sortMode row, so exactly one row ends up checked.
     * sortMode must be a valid index into sortItems. For example, sortMode 2 checks "Sort by size"
     * and calls adapter.sortBySize().
     */
    private void applySortMode() {
        for (Item sortItem : sortItems) {
            sortItem.setCheck(false);
        }

        sortItems.get(sortMode).setCheck(true);

        switch (sortMode) {
            case 0:
                adapter.sortByName();
                break;
            case 1:
                adapter.sortById();
                break;
            case 2:
                adapter.sortBySize();
                break;
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ListFileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Below API 23 there is no runtime grant for writing system settings, so the method returns
     * true. From 23 on it asks Settings.System.canWrite.
     */
    private boolean hasWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    /**
     * data must be an Audio, and the cast throws otherwise. The sheet's listener dismisses the
     * sheet first and then dispatches on the key string the sheet sends back.
     */
    private void showMoreMenu(Object data) {
        Tracker.getInstance().logEvent("click_more_audio");
        Audio audio = (Audio) data;
        AudioOptionsSheet bottomSheetDialogFragment = AudioOptionsSheet.newInstance();
        bottomSheetDialogFragment.setAudio(audio);
        bottomSheetDialogFragment.setListener((key, value) -> {
            bottomSheetDialogFragment.dismiss();

            if (key.equals("KEY_SHARE")) {
                DurationFormatter.getInstance().shareFile(this, new File(audio.getPath()));
                Tracker.getInstance().logEvent("click_share_audio");
            } else if (key.equals("KEY_RENAME")) {
                adapter.showRenameDialog(audio, (key1, value1) -> {
                    // Puts the renamed Audio at the old item's position so the current order is
                    // kept, then pushes the list back into the adapter.
                    audioList.set(audioList.indexOf(audio), (Audio) value1);
                    adapter.setItems(audioList);
                });
                Tracker.getInstance().logEvent("click_rename_audio");
            } else if (key.equals("KEY_DELETE")) {
                adapter.showDeleteDialog(audio, (key1, value1) -> {
                    audioList.remove(audio);
                });
                Tracker.getInstance().logEvent("click_delete_audio");
            } else if (key.equals("KEY_PLAY")) {
                playAudio(audio);
            } else if (key.equals("KEY_EDIT")) {
                Tracker.getInstance().logEvent("click_edit_audio");
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("data", audio.getPath());
                startActivity(intent);
            } else if (key.equals("KEY_RINGTONE")) {
                Tracker.getInstance().logEvent("click_ringtone_audio");
                // On API 23+ without the grant, this only opens the system settings page, so the
                // user has to pick the ringtone action again once they return.
                if (!hasWriteSettingsPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openWriteSettings();
                } else {
                    showRingtoneDialog(audio);
                }
            }
        });

        bottomSheetDialogFragment.show(getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
    }

    /**
     * True only when both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are held.
     */
    private boolean hasStoragePermissions() {
        return PermissionUtils.hasPermissions(this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void initRecyclerView() {
        RecyclerView rv = findViewById(R.id.rv_audio);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Built over audioList itself. Row events come back to this activity through onAction.
        adapter = new AudioListAdapter(audioList, this);
        adapter.setListener(this);
        rv.setAdapter(adapter);
    }

    private void initSortItems() {
        sortItems.add(new Item("Sort by A->Z"));
        sortItems.add(new Item("Sort by time"));
        sortItems.add(new Item("Sort by size"));

        // Starts on row 1, "Sort by time", which maps to adapter.sortById() in applySortMode.
        sortMode = 1;
        sortItems.get(sortMode).setCheck(true);
    }

    private void openWriteSettings() {
        // Opens the system page where the user grants this package the right to modify system
        // settings.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void playAudio(Audio audio) {
        Tracker.getInstance().logEvent("click_play_audio");
        PlayAudioActivity.launch(this, audio);
        EventTracker.getInstance().logEvent(ListFileActivity.this, "it_playaudio2listfile");
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private PopupWindow createSortPopup() {
        PopupWindow popupWindow = new PopupWindow(this);

        RecyclerView rvSort = new RecyclerView(this);
        rvSort.setLayoutManager(new LinearLayoutManager(this));

        // This local adapter shadows the field. applySortMode, called from the listener, still
        // works on the list adapter field.
        BaseAudioAdapter adapter = new ItemAdapter(sortItems, this);
        adapter.setListener((key, value) -> {
            // The value from ItemAdapter is cast to int and used as sortMode, so it must be
            // the tapped row's index in sortItems.
            sortMode = (int) value;
            applySortMode();
            popupWindow.dismiss();
        });
        rvSort.setAdapter(adapter);

        popupWindow.setFocusable(true);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(rvSort);

        return popupWindow;
    }

    private void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Request code 1001. onRequestPermissionsResult ignores the code and only checks
            // whether both permissions are now held. Below API 23 nothing is requested.
            requestPermissions(permissions, 1001);
        }
    }

    @Override
    public void bindButtons() {
        binding.btnBack.setOnClickListener(v -> onBackPressed());

        binding.btnSort.setOnClickListener(v -> {
            // Posts true before showing the popup, and the dismiss listener posts false, so each
            // popup is bracketed by a matching pair.
            OpenAdEvent.post(this, true);
            PopupWindow popupWindow = createSortPopup();
            popupWindow.setOnDismissListener(() -> OpenAdEvent.post(this, false));
            popupWindow.showAsDropDown(v, 1, 1);

            Tracker.getInstance().logEvent("click_sort_audio");
        });

        binding.btnSearch.setOnClickListener(v -> {
            // The search screen reads the list from the AudioCache singleton, so the cache is set
            // right before that screen starts.
            AudioCache.getInstance().setAudioList(audioList);
            startActivity(new Intent(ListFileActivity.this, SearchFileActivity.class));
            Tracker.getInstance().logEvent("click_search_audio");
        });

        binding.edtSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString();
                adapter.setItems(audioList);
                // A blank or whitespace-only keyword leaves the full list that was just set and
                // shows the sort button. Any other keyword hides the sort button while the filter
                // is applied.
                if (keyword.trim().isEmpty()) {
                    binding.btnSort.setVisibility(View.VISIBLE);
                } else {
                    binding.btnSort.setVisibility(View.GONE);
                    filterAudios(keyword);
                }
            }
        });
    }

    @Override
    protected void onPostInflate() {
        presenter = new AudioUtils(this);
    }

    @Override
    protected void initActivity() {
        initSortItems();

        initRecyclerView();

        // Sort rows are created before the RecyclerView, so applySortMode never finds sortItems
        // empty once results arrive.
        BannerHelper.load(this, binding.adContainer, "nt_listfile");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onAudioList(List<Audio> audios) {
        findViewById(R.id.pro_bar).setVisibility(View.GONE);
        audioList.clear();
        audioList.addAll(audios);

        applySortMode();
    }

    /**
     * Creates the presenter if onPostInflate has not yet set it. The progress bar stays visible
     * until onAudioList hides it.
     */
    public void loadAudios() {
        findViewById(R.id.pro_bar).setVisibility(View.VISIBLE);
        if (presenter == null) presenter = new AudioUtils(this);
        presenter.loadAudioList(this);
    }

    @Override
    public void onAction(String key, Object data) {
        if (key.equals("KEY_CLICK_ITEM")) {
            playAudio((Audio) data);
        } else if (key.equals("KEY_CLICK_MORE")) {
            showMoreMenu(data);
        } else if (key.equals("KEY_EDIT")) {
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("data", ((Audio) data).getPath());
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasStoragePermissions()) {
            loadAudios();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasStoragePermissions()) {
            loadAudios();
        } else {
            requestStoragePermission();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acticity_list_files;
    }
}
