/*
 * Robolectric tests of the audio player screen, run against a 12-second WAV that setUp writes into
 * RecordingStorage.DIRECTORY using the static helpers of ListFileActivityTest. The shadow
 * MediaPlayer is told the file's length, and its create listener captures the player the activity
 * builds, so each test can check the real playback state behind the buttons, seek bar and
 * notifications. Each test clicks a view, then idles the main looper so that posted work runs
 * before the asserts. tearDown destroys the activity unless the test has already finished or
 * destroyed it.
 */
package com.valleria.bestrecorderformusic.view.activity;

import static com.valleria.bestrecorderformusic.view.activity.ListFileActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.brinelin.control.EditActivity;
import com.valleria.bestrecorderformusic.RecordingStorage;
import com.valleria.bestrecorderformusic.model.Audio;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The player. */
@RunWith(RobolectricTestRunner.class)
public class PlayAudioActivityTest {
    private File file;
    /**
     * Set by the create listener in setUp to the most recently created MediaPlayer; the tests read
     * it only after setUp's setup() call has run.
     */
    private MediaPlayer player;
    private ActivityController<PlayAudioActivity> controller;
    private PlayAudioActivity activity;

    @Before
    public void setUp() throws Exception {
        sameStorage();
        // The 12000 here, in the MediaInfo and in the Audio extra is one length in milliseconds;
        // showsNameAndDuration expects it to read as 00:12, and seekBar expects it as the bar's
        // max.
        file = wav(new File(RecordingStorage.DIRECTORY), "take.wav", 12000, 0);
        // The host's part: the player is told the file's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));
        // The listener must be installed before the activity is built, or the player made during
        // setup() would never be captured.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        // setup() takes the activity through create, start and resume; the Audio travels under the
        // "data" extra.
        controller = Robolectric.buildActivity(PlayAudioActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayAudioActivity.class).putExtra("data", new Audio(0, file.getPath(), 12000))).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // closingReleasesThePlayer destroys the activity itself, so a second destroy is skipped
        // here.
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling afterwards runs anything the click posted to the main looper, such as UI updates,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int icon() {
        ImageView play = activity.findViewById(R.id.btn_play);
        // getCreatedFromResId gives the drawable resource the image was loaded from, so the tests
        // can compare it with R.drawable ids.
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
        // The last entry is the most recently posted notification; this throws if nothing has been
        // posted yet.
        return all.get(all.size() - 1);
    }

    private String notified() {
        return lastNotification().extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void showsNameAndDuration() {
        View root = activity.getWindow().getDecorView();
        assertEquals("take.wav", text(root, R.id.tv_title));
        assertEquals("00:12", text(root, R.id.tv_duration_));
    }

    @Test
    public void playPause() {
        click(R.id.btn_play);
        assertTrue(player.isPlaying());
        // The test pins the icon mapping: ic_play is shown while playing and ic_pause while
        // paused.
        assertEquals(R.drawable.ic_play, icon());
        click(R.id.btn_play);
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon());
        assertTrue(notified().contains("Keep playing"));
    }

    @Test
    public void tapOnThePausedNotificationReturnsToTheSamePlayer() throws Exception {
        click(R.id.btn_play);
        // Advancing the looper clock by 2 s lets the shadow player advance too, so the paused
        // position should be about 2000 ms, which is checked within 100 ms below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(R.id.btn_play);
        int position = player.getCurrentPosition();
        Intent tap = shadowOf(lastNotification().contentIntent).getSavedIntent();
        // The host's part: a singleTop activity on top of its task gets the tap in onNewIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, activity.getPackageManager().getActivityInfo(tap.getComponent(), 0).launchMode);
        // newIntent hands the tap to the running activity; the asserts that follow check that the
        // position, title and activity survive it with no error toast.
        controller.newIntent(tap);
        assertEquals("take.wav", text(activity.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(2000, position, 100);
        assertEquals(position, player.getCurrentPosition());
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Once that player is closed, the tap opens a new one on the same recording.
        ActivityController<PlayAudioActivity> next = Robolectric.buildActivity(PlayAudioActivity.class, tap).setup();
        assertEquals("take.wav", text(next.get().getWindow().getDecorView(), R.id.tv_title));
        assertFalse(next.get().isFinishing());
        next.pause().stop().destroy();
    }

    @Test
    public void closingReleasesThePlayer() {
        click(R.id.btn_back);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // END is the shadow state after release(), so this shows that closing the screen releases
        // the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void nextAndPrevious() {
        click(R.id.btn_next);
        click(R.id.btn_next);
        // Two steps forward from 0 land near 10000, so each step is 5000 ms; one step back gives
        // 5000. The player plays afterwards even though play was never clicked.
        assertEquals(10000, player.getCurrentPosition(), 100);
        click(R.id.btn_prev);
        assertEquals(5000, player.getCurrentPosition(), 100);
        assertTrue(player.isPlaying());
    }

    @Test
    public void seekBar() {
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        assertEquals(12000, seekBar.getMax());
        // The listener is called directly with fromUser true, as a user drag would call it.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 7000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7000, player.getCurrentPosition(), 100);
        assertTrue(player.isPlaying());
    }

    @Test
    public void end() {
        click(R.id.btn_play);
        // 13 s is past the 12 s length, so the completion path runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_pause, icon());
        assertTrue(notified().contains("It's over"));
    }

    @Test
    public void share() {
        click(R.id.btn_share);
        assertShares(shadowOf(activity).getNextStartedActivity(), "take.wav");
    }

    @Test
    public void edit() {
        click(R.id.btn_edit);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        // The editor gets the path as a String under "data", not the Audio object this screen
        // receives.
        assertEquals(file.getPath(), intent.getStringExtra("data"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingAudio() {
        // With no extras the activity shows a toast and finishes during setup.
        PlayAudioActivity empty = Robolectric.buildActivity(PlayAudioActivity.class).setup().get();
        assertEquals("Invalid audio file", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }
}
