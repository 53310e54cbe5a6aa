package com.valleria.bestrecorderformusic.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelin.control.EditActivity;
import com.valleria.bestrecorderformusic.RecordingStorage;
import com.valleria.bestrecorderformusic.model.Audio;
import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5: the recordings list, its search screen and the per-recording actions. */
@RunWith(RobolectricTestRunner.class)
public class ListFileActivityTest {
    private static final long T = 1_600_000_000_000L;
    private final File dir = new File(RecordingStorage.DIRECTORY);
    private File alpha;
    private ListFileActivity activity;

    /** A real 8 kHz 8-bit mono WAV of the given length. */
    static File wav(File dir, String name, int ms, long time) throws IOException {
        int n = ms * 8;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(i / 4.0)));
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        file.setLastModified(time);
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return file;
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        // Oldest to newest; sizes: charlie > alpha > Bravo.
        alpha = wav(dir, "alpha.wav", 2000, T);
        wav(dir, "Bravo.wav", 1000, T + 60_000);
        wav(dir, "charlie.wav", 12000, T + 120_000);
        activity = Robolectric.buildActivity(ListFileActivity.class).setup().get();
        for (int i = 0; i < 500 && activity.findViewById(R.id.pro_bar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<View> rows(RecyclerView rv) {
        shadowOf(Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_name_file) != null) rows.add(rv.getChildAt(i));
        }
        return rows;
    }

    static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (View row : rows(rv)) names.add(text(row, R.id.tv_name_file));
        return names;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private List<String> names() {
        return names(activity.findViewById(R.id.rv_audio));
    }

    private View row(String name) {
        for (View row : rows(activity.findViewById(R.id.rv_audio))) {
            if (text(row, R.id.tv_name_file).equals(name)) return row;
        }
        throw new AssertionError(name);
    }

    /** Opens the row's sheet and picks an action; answers the dialog that opens, if any. */
    private Dialog sheet(String name, int action) {
        row(name).findViewById(R.id.iv_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsRecordingsNewestFirstWithDetails() {
        assertEquals(Arrays.asList("charlie.wav", "Bravo.wav", "alpha.wav"), names());
        View row = row("charlie.wav");
        assertEquals(new SimpleDateFormat("MM / dd / yyyy").format(T + 120_000) + " At "
                + new SimpleDateFormat("HH:mm").format(T + 120_000), text(row, R.id.tv_date));
        assertEquals("93.8 KB", text(row, R.id.tv_size));
        assertEquals("00:12", text(row, R.id.tv_duration));
    }

    @Test
    public void sortsByNameSizeAndTime() {
        // Each order needs the list's last row first: the loops must reach it.
        int[] modes = {0, 2, 1};
        List<List<String>> expected = Arrays.asList(Arrays.asList("alpha.wav", "Bravo.wav", "charlie.wav"),
                Arrays.asList("charlie.wav", "alpha.wav", "Bravo.wav"),
                Arrays.asList("charlie.wav", "Bravo.wav", "alpha.wav"));
        for (int k = 0; k < 3; k++) {
            activity.findViewById(R.id.btn_sort).performClick();
            RecyclerView popup = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            rows(popup);
            popup.getChildAt(modes[k]).performClick();
            assertEquals(expected.get(k), names());
        }
    }

    @Test
    public void filtersWhileTypingAndHidesSort() {
        EditText search = activity.findViewById(R.id.edt_search);
        search.setText("ALP");
        assertEquals(Arrays.asList("alpha.wav"), names());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_sort).getVisibility());
        search.setText("");
        assertEquals(3, names().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_sort).getVisibility());
    }

    @Test
    public void searchScreenShowsAllAndFilters() {
        activity.findViewById(R.id.btn_search).performClick();
        SearchFileActivity search = Robolectric.buildActivity(SearchFileActivity.class, started()).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv_audio);
        assertEquals(Arrays.asList("charlie.wav", "Bravo.wav", "alpha.wav"), names(rv));
        ((EditText) search.findViewById(R.id.edt_search)).setText("rav");
        assertEquals(Arrays.asList("Bravo.wav"), names(rv));
    }

    @Test
    public void renameRefusesAnExistingNameAndRenames() {
        Dialog dialog = sheet("alpha.wav", R.id.ll_rename);
        EditText name = dialog.findViewById(R.id.edt_name);
        assertEquals("alpha", name.getText().toString());
        name.setText("Bravo");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("File is exited", name.getError().toString());
        assertTrue(dialog.isShowing());
        name.setText("delta");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(alpha.exists());
        assertTrue(new File(dir, "delta.wav").exists());
        assertEquals(Arrays.asList("charlie.wav", "Bravo.wav", "delta.wav"), names());
    }

    @Test
    public void deleteRemovesFileAndRow() {
        sheet("alpha.wav", R.id.ll_delete).findViewById(R.id.btn_confirm_delete).performClick();
        assertFalse(alpha.exists());
        assertEquals(Arrays.asList("charlie.wav", "Bravo.wav"), names());
    }

    @Test
    public void shareStartsChooserWithContentUri() {
        sheet("alpha.wav", R.id.ll_share);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/alpha.wav"));
    }

    @Test
    public void ringtoneSetsTheSystemDefault() {
        sheet("alpha.wav", R.id.ll_ringtone).findViewById(R.id.tv_ringtone).performClick();
        List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> inserts =
                shadowOf(activity.getContentResolver()).getInsertStatements();
        ContentValues values = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals(alpha.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(values.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
        String ringtone = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
        assertTrue(ringtone.startsWith(MediaStore.Audio.Media.getContentUriForPath(alpha.getPath()).toString()));
    }

    @Test
    public void editOpensEditorWithPath() {
        row("Bravo.wav").findViewById(R.id.iv_edit).performClick();
        Intent intent = started();
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(dir, "Bravo.wav").getAbsolutePath(), intent.getStringExtra("data"));
    }

    @Test
    public void playOpensPlayer() {
        row("alpha.wav").findViewById(R.id.ln_content).performClick();
        Intent intent = started();
        assertEquals(PlayAudioActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(alpha.getAbsolutePath(), ((Audio) intent.getSerializableExtra("data")).getPath());
    }
}
