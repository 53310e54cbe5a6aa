/*
 * Robolectric tests of the settings screen: its three popup pickers read and write RecordSettings,
 * its toggle rows flip a check icon and a stored flag, and its rate dialog and link rows start
 * outside intents. The helpers open a fresh activity, tap a row, and find its popup's RecyclerView
 * through the application shadow, either picking a row or reporting which row is checked. The
 * status-bar test runs ServiceManager bound to RecordingService, so the toggle's effect on the
 * foreground notification can be seen.
 */
package com.valleria.bestrecorderformusic.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.valleria.bestrecorderformusic.service.RecordingService;
import com.valleria.bestrecorderformusic.service.ServiceManager;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPrefs;
import unnamed.RecordSettings;
import unnamed.SettingsUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity open() {
        // Each call builds a new activity that reads the stored settings again, which is how the
        // rate tests check what was kept.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static int icon(SettingActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row and returns the rows of the popup it opens. */
    private static RecyclerView popup(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup just shown is the latest one the application shadow tracks; its content is the
        // list of choices.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (RecyclerView) popup.getContentView();
    }

    private static void choose(View row, int position) {
        RecyclerView rows = popup(row);
        rows.getChildAt(position).performClick();
        // A choice must also dismiss the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The position of the only checked row. */
    private static int checked(View row) {
        RecyclerView rows = popup(row);
        // Stays -1 if no row is checked; the assert in the loop fails as soon as a second checked
        // row appears.
        int checked = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).findViewById(R.id.tv_check).getVisibility() == View.VISIBLE) {
                assertEquals(-1, checked);
                checked = i;
            }
        }
        return checked;
    }

    @Test
    public void eachPopupShowsTheStoredValueChecked() {
        RecordSettings.setFormat("m4a");
        RecordSettings.setSampleRate(82);
        RecordSettings.setBitRate(48);
        SettingActivity activity = open();
        // The test pins where the stored values appear: format m4a at row 2, sample rate 82 at row
        // 1, bitrate 48 at row 3.
        assertEquals(2, checked(activity.findViewById(R.id.layout_format)));
        assertEquals(1, checked(activity.findViewById(R.id.layout_sample_rate)));
        assertEquals(3, checked(activity.findViewById(R.id.layout_bitrate)));
    }

    @Test
    public void choosingWav48kHz64kbpsStoresThem() {
        // Starting from other values shows that the choices below really change what is stored.
        RecordSettings.setFormat("mp3");
        RecordSettings.setSampleRate(96);
        SettingActivity activity = open();
        choose(activity.findViewById(R.id.layout_format), 1);
        choose(activity.findViewById(R.id.layout_sample_rate), 2);
        choose(activity.findViewById(R.id.layout_bitrate), 2);
        assertEquals("wav", RecordSettings.getFormat());
        assertEquals(48, RecordSettings.getSampleRate());
        assertEquals(64, RecordSettings.getBitRate());
    }

    @Test
    public void statusBarToggleFlipsIconStoresAndDrivesNotification() {
        // The host's part: ServiceManager runs, bound to a RecordingService.
        ServiceController<RecordingService> recording = Robolectric.buildService(RecordingService.class).create();
        // Lets ServiceManager's bind to RecordingService receive this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), RecordingService.class), recording.get().onBind(null));
        ServiceController<ServiceManager> controller = Robolectric.buildService(ServiceManager.class).create().startCommand(0, 1);
        ServiceManager service = controller.get();
        SettingActivity activity = open();
        // The status-bar setting starts enabled, shown as ic_checked.
        assertEquals(R.drawable.ic_checked, icon(activity, R.id.iv_status_bar));

        activity.findViewById(R.id.layout_status_bar).performClick();
        assertFalse(AppPrefs.isStatusBarEnabled(activity));
        assertEquals(R.drawable.ic_unchecked, icon(activity, R.id.iv_status_bar));
        // Turning it off stops the foreground state of ServiceManager; turning it on restores it
        // with notification 1002.
        assertTrue(shadowOf(service).isForegroundStopped());

        activity.findViewById(R.id.layout_status_bar).performClick();
        assertTrue(AppPrefs.isStatusBarEnabled(activity));
        assertEquals(R.drawable.ic_checked, icon(activity, R.id.iv_status_bar));
        assertFalse(shadowOf(service).isForegroundStopped());
        assertEquals(1002, shadowOf(service).getLastForegroundNotificationId());
        controller.destroy();
        recording.destroy();
    }

    @Test
    public void secondAndThirdTogglesFlipShakeAndRecordOnOpen() {
        SettingActivity activity = open();
        // The second row drives SettingsUtils.isShakeEnabled, and the third drives
        // AppPrefs.shouldResumeRecording.
        assertEquals(R.drawable.ic_unchecked, icon(activity, R.id.iv_second_toggle));
        activity.findViewById(R.id.layout_second_toggle).performClick();
        activity.findViewById(R.id.layout_third_toggle).performClick();
        assertTrue(SettingsUtils.isShakeEnabled(activity));
        assertTrue(AppPrefs.shouldResumeRecording(activity));
        assertEquals(R.drawable.ic_checked, icon(activity, R.id.iv_second_toggle));
        assertEquals(R.drawable.ic_checked, icon(activity, R.id.iv_third_toggle));

        activity.findViewById(R.id.layout_second_toggle).performClick();
        assertFalse(SettingsUtils.isShakeEnabled(activity));
        assertEquals(R.drawable.ic_unchecked, icon(activity, R.id.iv_second_toggle));
    }

    @Test
    public void rateWithoutStarShowsErrorWithFiveStarsOpensStoreAndHidesRow() {
        SettingActivity activity = open();
        activity.findViewById(R.id.layout_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_rate).performClick();
        // Rating with no star shows a toast, keeps the dialog open and starts nothing.
        assertEquals(activity.getString(R.string.rate_no_star), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.iv_star_5).performClick();
        dialog.findViewById(R.id.btn_rate).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // With five stars the dialog closes and a store page for this package is opened.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // A newly opened screen hides the rate row, so the rating is stored.
        assertEquals(View.GONE, open().findViewById(R.id.layout_rate).getVisibility());
    }

    @Test
    public void laterClosesTheRateDialogAndKeepsTheRow() {
        SettingActivity activity = open();
        activity.findViewById(R.id.layout_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_star_3).performClick();
        // Later closes the dialog even with three stars chosen, starts nothing and keeps the row
        // visible.
        dialog.findViewById(R.id.btn_later).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, open().findViewById(R.id.layout_rate).getVisibility());
    }

    @Test
    public void policyShareAndMoreAppsStartTheirIntents() {
        SettingActivity activity = open();
        activity.findViewById(R.id.layout_policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(activity.getString(R.string.policy_url), policy.getDataString());

        activity.findViewById(R.id.layout_share).performClick();
        // The started intent carries the ACTION_SEND intent under EXTRA_INTENT, as a chooser does;
        // its text ends with the package name.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(activity.getPackageName()));

        activity.findViewById(R.id.layout_more_apps).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.developer_page_url), more.getDataString());
    }
}
