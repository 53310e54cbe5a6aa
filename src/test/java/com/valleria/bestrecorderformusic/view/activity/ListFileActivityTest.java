/*
 * Checks the recordings list of ListFileActivity, its search screen and the actions in each row's
 * sheet. Before every test the recordings folder is emptied and given three small WAV files with
 * fixed modification times and durations, then the activity is set up and the test waits for its
 * progress bar to go away. Rows are read from the RecyclerView's children after a short idle and
 * found by their shown file name. Sheet actions are reached through a row's more button and an
 * item in the dialog that appears.
 */
package com.valleria.bestrecorderformusic.view.activity;

import static org.junit.Assert.*;
import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.*;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.webkit.MimeTypeMap;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.control.EditActivity;
import com.valleria.bestrecorderformusic.RecordingStorage;
import com.valleria.bestrecorderformusic.model.Audio;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.*;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

/** The recordings list, the search screen, the per-recording actions. */
@RunWith(RobolectricTestRunner.class)
public class ListFileActivityTest {
    /**
     * The default order, newest first: charlie at 120 s, Bravo at 60 s, alpha at 0.
     */
    private static final String ALL = "charlie.wav Bravo.wav alpha.wav";
    private final File dir = new File(RecordingStorage.DIRECTORY);
    private File alpha;
    private ActivityController<ListFileActivity> controller;
    private ListFileActivity activity;

    /** A real 8 kHz 8-bit mono WAV; MediaMetadataRetriever is told its length (the host's part). */
    static File wav(File dir, String name, int ms, long time) throws Exception {
        // Eight bytes per millisecond, from 8000 one-byte samples a second; 2000 ms gives 16000
        // data bytes and a 16044-byte file.
        int n = ms * 8;
        // Little-endian order is what WAV headers use, and it makes each putInt of 0x10001 and
        // 0x80001 write two 16-bit fields with the low half first.
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        // PCM, 1 channel, 8000 Hz, 8000 bytes/s, 1 byte/frame, 8 bits.
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putInt(0x10001)
                .putInt(8000).putInt(8000).putInt(0x80001).put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) b.put((byte) (128 + 60 * Math.sin(b.position() / 4.0)));
        // The remaining bytes form a sine around the 8-bit midpoint 128 with amplitude 60, stepped
        // by buffer position, so the audio is not silent.
        File file = new File(dir, name);
        Files.write(file.toPath(), b.array());
        // The modification time is what the list's date and its default order are checked against.
        file.setLastModified(time);
        // Registers the duration under the file's path so MediaMetadataRetriever reports it under
        // Robolectric.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + ms);
        return file;
    }

    /** The host's part: RecordingStorage and FileProvider keep the folders of the first test that used them. */
    static void sameStorage() {
        // Points public external storage at the part of RecordingStorage.DIRECTORY that comes
        // before /Android/data/, so paths built from it match the fixed folder every test uses.
        ShadowEnvironment.setExternalStoragePublicDirectory(
                Paths.get(RecordingStorage.DIRECTORY.replaceFirst("/Android/data/.*", "")));
        new File(RecordingStorage.DIRECTORY).mkdirs();
    }

    static void assertShares(Intent chooser, String name) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose stream extra must be a content URI whose path
        // ends in the file name.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/" + name));
    }

    @Before
    public void setUp() throws Exception {
        sameStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // listFiles would return null for a missing folder; sameStorage has just created it.
        for (File f : dir.listFiles()) f.delete();
        // Oldest to newest; sizes: charlie > alpha > Bravo.
        alpha = wav(dir, "alpha.wav", 2000, 0);
        // With 8 bytes per ms plus the 44-byte header, the files are 16044 (alpha), 8044 (Bravo)
        // and 96044 (charlie) bytes.
        wav(dir, "Bravo.wav", 1000, 60_000);
        wav(dir, "charlie.wav", 12000, 120_000);
        controller = Robolectric.buildActivity(ListFileActivity.class).setup();
        activity = controller.get();
        // Waits for the progress bar to hide: up to 500 rounds of a 10 ms real sleep plus a looper
        // idle, about five seconds, and the test goes on even if the bar still shows.
        for (int i = 0; i < 500 && activity.findViewById(R.id.pro_bar).isShown(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<View> rows(RecyclerView rv) {
        // A short idle lets the RecyclerView lay out pending changes before its children are read;
        // only rows on screen are children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        // Children without a file name view are not recording rows and are dropped.
        rows.removeIf(row -> row.findViewById(R.id.tv_name_file) == null);
        return rows;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String names(RecyclerView rv) {
        return rows(rv).stream().map(row -> text(row, R.id.tv_name_file)).collect(Collectors.joining(" "));
    }

    private String names() {
        return names(activity.findViewById(R.id.rv_audio));
    }

    private View row(String name) {
        return rows(activity.findViewById(R.id.rv_audio)).stream()
                .filter(row -> text(row, R.id.tv_name_file).equals(name)).findFirst().get();
    }

    /** Picks an action in the row's sheet; answers the dialog it opens. */
    private Dialog sheet(String name, int action) {
        row(name).findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog here is the row's sheet; after the action is clicked and the looper
        // idles, the latest dialog is the one the action opened.
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsNewestFirstWithDetails() {
        assertEquals(ALL, names());
        View row = row("charlie.wav");
        // The date uses the default time zone, so 120_000 ms after the epoch is formatted the same
        // way here as in the row.
        assertEquals(new SimpleDateFormat("MM / dd / yyyy 'At' HH:mm").format(120_000), text(row, R.id.tv_date));
        // charlie is 96044 bytes, and 96044 / 1024 = 93.79, shown with one decimal as 93.8 KB.
        assertEquals("93.8 KB", text(row, R.id.tv_size));
        // The 12000 ms registered for charlie is shown as 12 seconds.
        assertEquals("00:12", text(row, R.id.tv_duration));
    }

    @Test
    public void sortsByNameSizeAndTime() {
        // Each order puts the list's last row first.
        int[] modes = {0, 2, 1};
        // Popup item 0 sorts by name without regard to case, which puts alpha before Bravo
        // although 'B' precedes 'a' in plain string order; item 2 sorts by size, largest first,
        // and item 1 by time, newest first.
        String[] expected = {"alpha.wav Bravo.wav charlie.wav", "charlie.wav alpha.wav Bravo.wav",
                "charlie.wav Bravo.wav alpha.wav"};
        for (int k = 0; k < 3; k++) {
            activity.findViewById(R.id.btn_sort).performClick();
            // The popup's content view is taken before idling; its children are the sort choices
            // that the modes array indexes.
            ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            shadowOf(Looper.getMainLooper()).idle();
            popup.getChildAt(modes[k]).performClick();
            assertEquals(expected[k], names());
        }
    }

    @Test
    public void filtersWhileTyping() {
        EditText search = activity.findViewById(R.id.edt_search);
        View sort = activity.findViewById(R.id.btn_sort);
        // Upper-case ALP still matches alpha, so the filter ignores case; the sort button hides
        // while there is a query and returns once it is cleared.
        search.setText("ALP");
        assertEquals("alpha.wav", names());
        assertFalse(sort.isShown());
        search.setText("");
        assertEquals(ALL, names());
        assertTrue(sort.isShown());
    }

    @Test
    public void searchScreen() {
        activity.findViewById(R.id.btn_search).performClick();
        // The search button starts SearchFileActivity, which is built from that intent and first
        // shows the full list.
        SearchFileActivity search = Robolectric.buildActivity(SearchFileActivity.class, started()).setup().get();
        assertEquals(ALL, names(search.findViewById(R.id.rv_audio)));
        ((EditText) search.findViewById(R.id.edt_search)).setText("rav");
        // rav matches only Bravo, in the middle of its name.
        assertEquals("Bravo.wav", names(search.findViewById(R.id.rv_audio)));
    }

    @Test
    public void rename() {
        Dialog dialog = sheet("alpha.wav", R.id.ll_rename);
        EditText name = dialog.findViewById(R.id.edt_name);
        // The name field starts with the name without its extension.
        assertEquals("alpha", name.getText().toString());
        name.setText("Bravo");
        dialog.findViewById(R.id.btn_ok).performClick();
        // A name that already exists keeps the dialog open and sets this error text on the field.
        assertEquals("File is exited", name.getError().toString());
        assertTrue(dialog.isShowing());
        name.setText("delta");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(alpha.exists());
        // The extension is kept on rename, and the new name takes alpha's place at the end of the
        // list.
        assertTrue(new File(dir, "delta.wav").exists());
        assertEquals("charlie.wav Bravo.wav delta.wav", names());
    }

    @Test
    public void delete() {
        sheet("alpha.wav", R.id.ll_delete).findViewById(R.id.btn_confirm_delete).performClick();
        assertFalse(alpha.exists());
        assertEquals("charlie.wav Bravo.wav", names());
    }

    @Test
    public void deletedWhileFilteringStaysGone() {
        EditText search = activity.findViewById(R.id.edt_search);
        search.setText("alp");
        // alpha is deleted while the filter shows only it; clearing the filter must rebuild the
        // full list without it.
        sheet("alpha.wav", R.id.ll_delete).findViewById(R.id.btn_confirm_delete).performClick();
        search.setText("");
        assertEquals("charlie.wav Bravo.wav", names());
    }

    @Test
    public void recreatedWithTheSheetOpenClosesTheSheet() {
        row("alpha.wav").findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a fragment; after recreation the fragment manager must hold no fragments,
        // so the sheet is not restored.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void share() {
        sheet("alpha.wav", R.id.ll_share);
        assertShares(started(), "alpha.wav");
    }

    @Test
    public void ringtone() throws Exception {
        // Robolectric's MimeTypeMap starts with no mappings, so the wav type is added for the
        // ringtone code to look up.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        sheet("alpha.wav", R.id.ll_ringtone).findViewById(R.id.tv_ringtone).performClick();
        ContentResolver resolver = activity.getContentResolver();
        // The ringtone setting must then point at a URI whose content is byte for byte the alpha
        // file.
        Uri ringtone = Uri.parse(Settings.System.getString(resolver, Settings.System.RINGTONE));
        try (InputStream in = resolver.openInputStream(ringtone)) {
            assertArrayEquals(Files.readAllBytes(alpha.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void edit() {
        row("Bravo.wav").findViewById(R.id.iv_edit).performClick();
        Intent intent = started();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        // The editor receives the file's path as a string under the data key.
        assertEquals(new File(dir, "Bravo.wav").getPath(), intent.getStringExtra("data"));
    }

    @Test
    public void play() {
        row("alpha.wav").findViewById(R.id.ln_content).performClick();
        Intent intent = started();
        assertEquals(PlayAudioActivity.class.getName(), intent.getComponent().getClassName());
        // The player receives an Audio object for the file under the same data key.
        assertEquals(alpha.getPath(), ((Audio) intent.getSerializableExtra("data")).getPath());
    }
}
