/*
 * Runs the settings screen. Three rows (format, sample rate and bit rate) each build a fresh
 * PopupWindow holding a RecyclerView list on every click. The list pre-checks the row that matches
 * the value stored in RecordSettings, and a row click writes the matching value back and closes
 * the popup. The toggle rows flip a flag in AppPrefs and then re-read it to redraw their icon. The
 * status-bar toggle also drives the foreground notification through ServiceManager when one
 * exists. Rating, policy, sharing and more-apps actions are handed to DurationFormatter and the
 * rate dialog.
 */
package com.valleria.bestrecorderformusic.view.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.control.ControlListener;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;
import com.valleria.bestrecorderformusic.model.Item;
import com.valleria.bestrecorderformusic.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivitySettingBinding;
import unnamed.AppPrefs;
import unnamed.BaseActivity;
import unnamed.BaseAudioAdapter;
import unnamed.BaseCallback;
import unnamed.BasePresenter;
import unnamed.DurationFormatter;
import unnamed.ItemAdapter;
import unnamed.RateDialog;
import unnamed.RateCallback;
import unnamed.RecordSettings;
import unnamed.Tracker;

public class SettingActivity extends BaseActivity<BasePresenter<BaseCallback>, ActivitySettingBinding> implements ControlListener {

    @SuppressLint("UseCompatLoadingForDrawables")
    private PopupWindow createBitratePopup() {
        PopupWindow popup = new PopupWindow(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Item> items = new ArrayList<>();
        items.add(new Item("128 kb/s"));
        items.add(new Item("96 kb/s"));
        items.add(new Item("64 kb/s"));
        items.add(new Item("48 kb/s"));
        int bitRate = RecordSettings.getBitRate();
        switch (bitRate) {
            case 128:
                items.get(0).setCheck(true);
                break;
            case 96:
                items.get(1).setCheck(true);
                break;
            case 64:
                items.get(2).setCheck(true);
                break;
            case 48:
                items.get(3).setCheck(true);
                break;
        }
        // Each Item carries its own checked state, and the adapter renders the list built above;
        // the listener's key argument is ignored here.
        BaseAudioAdapter adapter = new ItemAdapter(items, this);
        adapter.setListener((key, position) -> {
            // The position is the row index, in the order the items were added. Reordering the
            // items means changing both switches.
            switch ((int) position) {
                case 0:
                    RecordSettings.setBitRate(128);
                    break;
                case 1:
                    RecordSettings.setBitRate(96);
                    break;
                case 2:
                    RecordSettings.setBitRate(64);
                    break;
                case 3:
                    RecordSettings.setBitRate(48);
                    break;
            }
            // The popup is dismissed after any click, even a position with no matching case, which
            // stores nothing.
            popup.dismiss();
        });
        recyclerView.setAdapter(adapter);
        // Being focusable lets the popup take key input, so the back key closes it instead of
        // reaching the activity.
        popup.setFocusable(true);
        // PopupWindow widths are in pixels, so this is a fixed 350 px, unlike the format popup,
        // which wraps to its longer two-part labels.
        popup.setWidth(350);
        // Resources.getDrawable without a theme is the deprecated form, which is what the lint
        // suppression on the method covers.
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(recyclerView);
        return popup;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private PopupWindow createFormatPopup() {
        PopupWindow popup = new PopupWindow(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Item> items = new ArrayList<>();
        items.add(new Item("MP3"));
        items.add(new Item("WAV-PCM", "(high quality)"));
        items.add(new Item("AAC-M4A", "(medium quality)"));
        items.add(new Item("AMR-3GPP", "(low quality)"));
        String extension = RecordSettings.getFormat();
        // A switch on a String throws NullPointerException for null, so this relies on
        // RecordSettings.getFormat never returning null.
        switch (extension) {
            case "mp3":
                items.get(0).setCheck(true);
                break;
            case "wav":
                items.get(1).setCheck(true);
                break;
            case "m4a":
                items.get(2).setCheck(true);
                break;
            case "3gb":
                items.get(3).setCheck(true);
                break;
        }

        BaseAudioAdapter adapter = new ItemAdapter(items, this);
        adapter.setListener((key, position) -> {
            switch ((int) position) {
                case 0:
                    RecordSettings.setFormat("mp3");
                    break;
                case 1:
                    RecordSettings.setFormat("wav");
                    break;
                case 2:
                    RecordSettings.setFormat("m4a");
                    break;
                case 3:
                    RecordSettings.setFormat("3gb");
                    break;
            }
            popup.dismiss();
        });
        recyclerView.setAdapter(adapter);
        popup.setFocusable(true);
        // WRAP_CONTENT sizes the popup to its widest row, here a label plus its quality note.
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(recyclerView);
        return popup;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private PopupWindow createSampleRatePopup() {
        PopupWindow popup = new PopupWindow(this);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<Item> items = new ArrayList<>();
        items.add(new Item("96kHz"));
        items.add(new Item("82kHz"));
        items.add(new Item("48kHz"));

        int sampleRate = RecordSettings.getSampleRate();
        switch (sampleRate) {
            case 96:
                items.get(0).setCheck(true);
                break;
            case 82:
                items.get(1).setCheck(true);
                break;
            case 48:
                items.get(2).setCheck(true);
                break;
        }
        BaseAudioAdapter adapter = new ItemAdapter(items, this);
        adapter.setListener((key, position) -> {
            switch ((int) position) {
                case 0:
                    RecordSettings.setSampleRate(96);
                    break;
                case 1:
                    RecordSettings.setSampleRate(82);
                    break;
                case 2:
                    RecordSettings.setSampleRate(48);
                    break;
            }
            popup.dismiss();
        });
        recyclerView.setAdapter(adapter);
        popup.setFocusable(true);
        popup.setWidth(350);
        popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_dialog));
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setContentView(recyclerView);
        return popup;
    }

    @Override
    public void initListeners() {
        binding.layoutFormat.setOnClickListener(v -> {
            createFormatPopup().showAsDropDown(binding.tvFormat, 1, 1);
            Tracker.getInstance().logEvent("click_recorderformat_setting");
        });
        binding.layoutSampleRate.setOnClickListener(v -> {
            createSampleRatePopup().showAsDropDown(binding.tvSampleRate, 1, 1);
            Tracker.getInstance().logEvent("click_samplerate_setting");
        });
        binding.layoutBitrate.setOnClickListener(v -> {
            createBitratePopup().showAsDropDown(binding.tvBitrate, 1, 1);
            Tracker.getInstance().logEvent("click_bitrate_setting");
        });

        // The icon is set from the stored flag before any click, so the screen opens showing the
        // saved state.
        binding.ivStatusBar.setImageResource(AppPrefs.isStatusBarEnabled(this) ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        binding.layoutStatusBar.setOnClickListener(v -> {
            // The flag is flipped first and then read back for the icon, so the icon always shows
            // what was stored rather than a local copy.
            AppPrefs.setStatusBarEnabled(this, !AppPrefs.isStatusBarEnabled(this));
            binding.ivStatusBar.setImageResource(AppPrefs.isStatusBarEnabled(this) ? R.drawable.ic_checked : R.drawable.ic_unchecked);
            // Start runs on every toggle. When the flag is now off, the stop call below follows it
            // in the same click.
            if (ServiceManager.getInstance() != null) {
                ServiceManager.getInstance().startForegroundNotification();
            }
            Tracker.getInstance().logEvent("click_statusbar_setting");
            // This reads the flag after the flip, so the branch runs only when this click turned
            // the setting off.
            if (!AppPrefs.isStatusBarEnabled(this)) {
                if (ServiceManager.getInstance() != null) {
                    ServiceManager.getInstance().stopForegroundNotification();
                }
            }
        });

        // The second and third toggles only persist their flag and redraw their icon; nothing else
        // on this screen reacts to them.
        binding.ivSecondToggle.setImageResource(AppPrefs.isSecondToggleOn(this) ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        binding.layoutSecondToggle.setOnClickListener(v -> {
            AppPrefs.setSecondToggleOn(this, !AppPrefs.isSecondToggleOn(this));
            binding.ivSecondToggle.setImageResource(AppPrefs.isSecondToggleOn(this) ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        });

        binding.ivThirdToggle.setImageResource(AppPrefs.isThirdToggleOn(this) ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        binding.layoutThirdToggle.setOnClickListener(v -> {
            AppPrefs.setThirdToggleOn(this, !AppPrefs.isThirdToggleOn(this));
            binding.ivThirdToggle.setImageResource(AppPrefs.isThirdToggleOn(this) ? R.drawable.ic_checked : R.drawable.ic_unchecked);
        });


        binding.layoutPolicy.setOnClickListener(v -> {
            DurationFormatter.getInstance().openPolicy(this);
            Tracker.getInstance().logEvent("click_policy_setting");
        });

        // The rate entry is hidden once the app has been rated
        if (AppPrefs.isRated(this)) {
            binding.layoutRate.setVisibility(View.GONE);
        }
        // GONE removes the entry from the layout; the listener is still attached but only
        // reachable while the entry is visible.
        binding.layoutRate.setOnClickListener(v -> showRateDialog());
        binding.layoutShare.setOnClickListener(v -> {
            DurationFormatter.getInstance().shareApp(this);
            Tracker.getInstance().logEvent("click_share_setting");
        });

        binding.layoutMoreApps.setOnClickListener(v -> DurationFormatter.getInstance().openMoreApps(this));
        binding.ivBack.setOnClickListener(v -> finish());

    }

    /**
     * The dialog is not cancelable, so it closes only through its own buttons. onRate opens the
     * rate page and marks the app rated, which hides the entry the next time initListeners runs;
     * the entry stays on the current screen. onLater does nothing, and onError shows the message
     * as a short toast.
     */
    private void showRateDialog() {
        RateDialog dialog = new RateDialog(this);
        dialog.setCancelable(false);
        dialog.setCallback(new RateCallback() {
            @Override
            public void onRate() {
                DurationFormatter.getInstance().openRatePage(SettingActivity.this);
                AppPrefs.markRated(SettingActivity.this);
            }

            @Override
            public void onLater() {

            }

            @Override
            public void onError(String message) {
                Toast.makeText(SettingActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
        Tracker.getInstance().logEvent("click_rate_setting");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // Hides this section each time initData runs, whatever the layout declares.
        binding.layoutHiddenSection.setVisibility(View.GONE);
    }


    /**
     * Events from ControlListener are received but ignored on this screen.
     */
    @Override
    public void onEvent(String event, Object data) {

    }
}
