/*
 * Drives EditActivity under Robolectric. Each test writes a generated WAV into
 * RecordingStorage.DIRECTORY, starts the editor with that path in the "data" extra, and waits for
 * the waveform to load. It then taps buttons and checks either the times shown or the samples of
 * the saved file. A save is observed through the PlayAudioActivity start that follows it, whose
 * Audio extra carries the new path. The helpers build the tone and its WAV header, decode saved
 * files with SoundFile, and pump the main looper while background work runs.
 */
package com.brinelin.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinelin.control.soundfile.SoundFile;
import com.brinelin.control.widget.WaveformView;
import com.valleria.bestrecorderformusic.RecordingStorage;
import com.valleria.bestrecorderformusic.model.Audio;
import com.valleria.bestrecorderformusic.view.activity.PlayAudioActivity;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.TutorialDialog;

/** The editor run as a user would, on a 12 s WAV tone in the recordings folder. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * This is the sample rate of every generated file, and so also the number of samples per
     * second for mono.
     */
    static final int RATE = 44100;

    /** A tone whose loudness grows with time, so no two spans of it are alike. */
    static short[] tone(int seconds) {
        short[] s = new short[seconds * RATE];
        for (int i = 0; i < s.length; i++) {
            // A 440 Hz sine whose amplitude rises by one every 441 samples, that is 100 per
            // second: 1000 at 0 s and 2200 at 12 s.
            s[i] = (short) ((1000 + i / 441) * Math.sin(2 * Math.PI * 440 * i / RATE));
        }
        return s;
    }

    static byte[] wav(short[] samples, int channels) {
        // The buffer holds 44 header bytes plus two bytes for each 16-bit sample.
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // Writes a PCM header: RIFF size of 36 plus the data bytes, an fmt chunk of 16, format 1,
        // byte rate RATE × 2 × channels, block align 2 × channels, and 16 bits. With 2 channels
        // the samples are read as interleaved frames.
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(RATE).putInt(RATE * 2 * channels)
                .putShort((short) (2 * channels)).putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        // The short view keeps the buffer's little-endian order and starts at position 44, just
        // after the header.
        b.asShortBuffer().put(samples);
        return b.array();
    }

    static short[] samplesOf(String path) throws Exception {
        SoundFile file = SoundFile.create(path, null);
        // Keeps numSamples × channels values, the decoded frames across all channels.
        return Arrays.copyOf(file.getSamples(), file.getNumSamples() * file.getChannels());
    }

    static short[] span(short[] s, double from, double to) {
        // Converts seconds to indexes at 44.1 kHz mono: span(s, 3, 9) takes indexes 132300 to
        // 396900.
        return Arrays.copyOfRange(s, (int) (from * RATE), (int) (to * RATE));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean reached = done.getAsBoolean();
        // Runs up to 1000 rounds of 20 ms looper time and 10 ms real sleep, about 10 s of real
        // time. The sleep lets background threads progress while the looper runs posted
        // main-thread tasks.
        for (int i = 0; i < 1000 && !reached; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            reached = done.getAsBoolean();
        }
        // The test fails if the condition never held within those rounds.
        assertTrue(reached);
    }

    private final short[] tone = tone(12);
    private ActivityController<EditActivity> controller;

    private EditActivity start(String name, byte[] content) throws Exception {
        File file = new File(RecordingStorage.DIRECTORY, name);
        Files.write(file.toPath(), content);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("data", file.getPath());
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        return controller.get();
    }

    private EditActivity open() throws Exception {
        return open("tone.wav", wav(tone, 1));
    }

    private EditActivity open(String name, byte[] content) throws Exception {
        EditActivity editor = start(name, content);
        WaveformView waveform = editor.findViewById(R.id.waveform);
        // Once the waveform is initialized, 200 ms more of posted UI work is run before the test
        // taps anything.
        waitFor(waveform::isInitialized);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return editor;
    }

    private static String text(EditActivity editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    private static String saveAndOpenPlayer(EditActivity editor) throws Exception {
        editor.findViewById(R.id.save_button).performClick();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent; getNextStartedActivity removes it
        // from the queue, so it is read only once.
        waitFor(() -> (next[0] = Shadows.shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(PlayAudioActivity.class.getName(), next[0].getComponent().getClassName());
        return ((Audio) next[0].getSerializableExtra("data")).getPath();
    }

    @Test
    public void showsTheInfoAndTheMarkersAt3And9() throws Exception {
        EditActivity editor = open();
        // 705 kbps is 44100 samples × 16 bits on one channel, 705600 bits per second, shown as
        // 705.
        assertEquals("WAV, 44100 Hz, 705 kbps, 12.00 seconds", text(editor, R.id.info_text));
        assertEquals("3.00", text(editor, R.id.start_text));
        assertEquals("9.00", text(editor, R.id.end_text));
    }

    @Test
    public void plusAndMinusMoveAMarkerByATenth() throws Exception {
        EditActivity editor = open();
        editor.findViewById(R.id.start_plus_button).performClick();
        editor.findViewById(R.id.end_minus_button).performClick();
        assertEquals("3.10", text(editor, R.id.start_text));
        assertEquals("8.90", text(editor, R.id.end_text));
        editor.findViewById(R.id.start_minus_button).performClick();
        assertEquals("3.00", text(editor, R.id.start_text));
        // A field cleared by the user gives no time to step from: the taps are ignored.
        ((TextView) editor.findViewById(R.id.start_text)).setText("");
        ((TextView) editor.findViewById(R.id.end_text)).setText("");
        // These taps have no assertion, so the test passes as long as none of the four throws on
        // the empty fields.
        for (int id : new int[]{R.id.start_minus_button, R.id.start_plus_button, R.id.end_minus_button, R.id.end_plus_button}) {
            editor.findViewById(id).performClick();
        }
    }

    @Test
    public void aFileShorterThan3sIsSelectedWhole() throws Exception {
        // 2 s is shorter than the 3 s default start, so the selection spans 0.00 to 2.00.
        EditActivity editor = open("short.wav", wav(tone(2), 1));
        assertEquals("0.00", text(editor, R.id.start_text));
        assertEquals("2.00", text(editor, R.id.end_text));
    }

    @Test
    public void markersStillMoveAfterAConfigurationChange() throws Exception {
        EditActivity editor = open();
        // The handler is called directly, without recreating the activity, and then 600 ms pass
        // for the layout work it posts.
        editor.onConfigurationChanged(editor.getResources().getConfiguration());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // One DPAD_RIGHT press on the end marker moves it by 0.01 s, from 9.00 to 9.01.
        editor.findViewById(R.id.end_marker).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("9.01", text(editor, R.id.end_text));
    }

    @Test
    public void leavingTheEditorStopsItsTimer() throws Exception {
        open();
        // After pause, stop and destroy and a further second, the test reads a zero next-task time
        // as an empty queue.
        controller.pause().stop().destroy();
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    @Test
    public void playPlaysTheSelectionAndStopsAtItsEnd() throws Exception {
        EditActivity editor = open();
        // The track takes the samples; it holds the writer once 10 s are reached, so only the
        // selection's end can stop the playback, not the end of the file.
        List<short[]> played = new CopyOnWriteArrayList<>();
        CountDownLatch release = new CountDownLatch(1);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            // Each 16-bit little-endian sample takes two bytes of the track data.
            short[] chunk = new short[data.length / 2];
            ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(chunk);
            played.add(chunk);
            // 7 × RATE is 308700 samples, 7 s after the 3 s start. The writer therefore blocks at
            // 10 s, past the 9 s end marker.
            if (played.size() * chunk.length >= 7 * RATE) {
                try {
                    // The wait is capped at 20 s, so the writer thread is freed even if release is
                    // never counted down.
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        ImageView play = editor.findViewById(R.id.play_button);
        WaveformView waveform = editor.findViewById(R.id.waveform);
        // Each wait round draws the waveform onto this off-screen 320 × 200 bitmap while playback
        // runs.
        Canvas screen = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
        play.performClick();
        waitFor(() -> {
            waveform.draw(screen);
            // The wait is done once the button's description is back to the play text and some
            // audio has arrived.
            return play.getContentDescription().equals(editor.getString(R.string.play)) && !played.isEmpty();
        });
        release.countDown();
        short[] first = played.get(0);
        // The first chunk must match the tone from 3 s onward for its own length, which shows that
        // playback began at the start marker.
        assertArrayEquals(span(tone, 3, 3 + first.length / (double) RATE), first);
    }

    @Test
    public void saveInTrimModeWritesTheSelectionAndOpensIt() throws Exception {
        String path = saveAndOpenPlayer(open());
        // Trim mode prefixes the file name with Trim_ and keeps its extension.
        assertEquals(RecordingStorage.DIRECTORY + "Trim_tone.wav", path);
        // span(tone, 3, 9) covers 6 s, which is 264600 samples.
        assertArrayEquals(span(tone, 3, 9), samplesOf(path));
    }

    @Test
    public void saveInCutModeWritesWhatIsOutsideTheSelection() throws Exception {
        EditActivity editor = open();
        editor.findViewById(R.id.cut_button).performClick();
        String path = saveAndOpenPlayer(editor);
        assertEquals(RecordingStorage.DIRECTORY + "Cut_tone.wav", path);
        short[] saved = samplesOf(path);
        // 12 s minus the 6 s selection leaves 264600 samples: the part before 3 s followed by the
        // part after 9 s.
        assertEquals(6 * RATE, saved.length);
        assertArrayEquals(span(tone, 0, 3), span(saved, 0, 3));
        assertArrayEquals(span(tone, 9, 12), span(saved, 3, 6));
    }

    @Test
    public void cutAtTheStartOrAtTheEndKeepsTheOtherPart() throws Exception {
        EditActivity editor = open();
        editor.findViewById(R.id.cut_button).performClick();
        // Thirty taps of 0.10 s would take the start below 0.00. The saved file is 9 to 12 s, so
        // the cut covers 0 to 9.
        for (int i = 0; i < 30; i++) editor.findViewById(R.id.start_minus_button).performClick();
        assertArrayEquals(span(tone, 9, 12), samplesOf(saveAndOpenPlayer(editor)));

        // A second editor is opened on a freshly written tone.wav.
        editor = open();
        editor.findViewById(R.id.cut_button).performClick();
        // This time the end is pushed to 12 s, so only 0 to 3 s remains.
        for (int i = 0; i < 30; i++) editor.findViewById(R.id.end_plus_button).performClick();
        assertArrayEquals(span(tone, 0, 3), samplesOf(saveAndOpenPlayer(editor)));
    }

    @Test
    public void trimOfA22kHzStereoWavKeepsTheShownWholeSeconds() throws Exception {
        // 5 s of 22 050 Hz stereo hold as many samples as 5 s of the 44.1 kHz mono tone.
        short[] stereo = tone(5);
        byte[] content = wav(stereo, 2);
        // Bytes 24 and 28 hold the sample rate and the byte rate: 22050 frames per second, at 4
        // bytes per stereo 16-bit frame.
        ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN).putInt(24, 22050).putInt(28, 22050 * 4);
        EditActivity editor = open("tone22k.wav", content);
        for (int i = 0; i < 20; i++) editor.findViewById(R.id.start_minus_button).performClick();
        for (int i = 0; i < 15; i++) editor.findViewById(R.id.end_minus_button).performClick();
        assertEquals("1.00", text(editor, R.id.start_text));
        // From 1 s to 3 s: 2 samples a frame, 22 050 frames a second.
        assertArrayEquals(Arrays.copyOfRange(stereo, 2 * 22050, 6 * 22050), samplesOf(saveAndOpenPlayer(editor)));
    }

    @Test
    public void aFileOfAnotherKindShowsTheBadExtensionMessage() throws Exception {
        // This test calls start, not open, because a text file never initializes the waveform;
        // only the alert is awaited.
        EditActivity editor = start("notes.txt", "hello".getBytes());
        // The expected message is the error string, a space, and the extension without its dot.
        String expected = editor.getString(R.string.bad_extension_error) + " txt";
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && expected.equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void theGuideShowsOnTheFirstOpenOnly() throws Exception {
        open();
        // The second open starts a new editor on the same file.
        open();
        long guides = 0;
        // The shown dialogs are counted by type, and exactly one TutorialDialog must appear across
        // both opens.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            guides += dialog instanceof TutorialDialog ? 1 : 0;
        }
        assertEquals(1, guides);
    }
}
