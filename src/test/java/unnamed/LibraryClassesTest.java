/*
 * Exercises library-level classes under Robolectric: ColorResources and DrawableResources against
 * real resources, and ScrollingLinearLayoutManager driving a RecyclerView. It also covers
 * BoxContainer and BoxOffsets on an MP4 byte stream built with mp4parser, ArraysKt helpers,
 * SafeRunnable's logging, and DataProviders reading values from Options. Most tests build their
 * input in memory, run the class under test, and compare the outcome with values taken from that
 * same input, such as box sizes or map entries.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draveria.ratingbar_lib.DrawableResources;
import com.valleria.bestrecorderformusic.view.widget.ScrollingLinearLayoutManager;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.PropertyBoxParserImpl;
import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.FreeBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesTest {

    @Test
    public void colorResourcesResolveStateListAndDrawable() {
        Context context = RuntimeEnvironment.getApplication();
        // This appcompat color is a state list, so the disabled state must resolve to a color
        // other than the default.
        ColorStateList list = ColorResources.getColorStateList(context, androidx.appcompat.R.color.abc_primary_text_material_light);
        assertTrue(list.isStateful());
        assertNotEquals(list.getDefaultColor(), list.getColorForState(new int[]{-android.R.attr.state_enabled}, 0));
        // ic_small_launcher must inflate as a shape drawable, which Android loads as a
        // GradientDrawable.
        assertTrue(ColorResources.getDrawable(context, R.drawable.ic_small_launcher) instanceof GradientDrawable);
    }

    @Test
    public void drawableResourcesStarIdsNameTheirDrawables() {
        Context context = RuntimeEnvironment.getApplication();
        int[] ids = {DrawableResources.ic_star_empty, DrawableResources.ic_star_filled, DrawableResources.ic_star_half};
        String[] names = {"ic_star_empty", "ic_star_filled", "ic_star_half"};
        for (int i = 0; i < ids.length; i++) {
            // Each id must map to the resource entry of the same name, in this order: empty,
            // filled, half.
            assertEquals(names[i], context.getResources().getResourceEntryName(ids[i]));
            assertTrue(context.getDrawable(ids[i]) instanceof GradientDrawable);
        }
    }

    @Test
    public void scrollingLayoutManagerSmoothScrollsDownAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        // Sixty 50-pixel rows put position 40 at 2000 px from the top, so the test checks that it
        // is laid out once scrolling ends.
        ScrollingLinearLayoutManager layout = new ScrollingLinearLayoutManager(activity, 300);
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 60;
            }
        });
        activity.setContentView(list);
        // Runs the pending first layout before any scroll is requested.
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(40);
        // The smooth scroll advances on main-looper frames, so the clock is moved forward two
        // seconds to let it finish before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(layout.findViewByPosition(40));
        list.smoothScrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Scrolling back must end with row 0 fully visible, not just partly in view.
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void boxContainerParsesListsWritesBackAndFindsOffsets() throws IOException {
        MovieBox moov = new MovieBox();
        MovieHeaderBox mvhd = new MovieHeaderBox();
        mvhd.setCreationTime(new Date(0));
        mvhd.setModificationTime(new Date(0));
        moov.addBox(mvhd);
        ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
        // Builds a three-box stream in memory: ftyp, then moov holding one mvhd, then a free box.
        // The times are fixed at epoch zero so that the bytes are identical on each run.
        new FileTypeBox("isom", 512, Arrays.asList("isom", "mp41")).getBox(Channels.newChannel(mp4));
        moov.getBox(Channels.newChannel(mp4));
        new FreeBox(16).getBox(Channels.newChannel(mp4));
        byte[] bytes = mp4.toByteArray();

        BoxContainer container = new BoxContainer();
        container.initContainer(Channels.newChannel(new ByteArrayInputStream(bytes)), bytes.length, new PropertyBoxParserImpl());
        // Only top-level boxes are counted here; the nested mvhd is found only by the recursive
        // lookup that passes true.
        assertEquals(3, container.getBoxes().size());
        assertEquals("isom", container.getBoxes(FileTypeBox.class).get(0).getMajorBrand());
        assertEquals(1, container.getBoxes(MovieHeaderBox.class, true).size());

        ByteArrayOutputStream written = new ByteArrayOutputStream();
        container.writeContainer(Channels.newChannel(written));
        // Writing the parsed boxes back must reproduce the input byte for byte.
        assertArrayEquals(bytes, written.toByteArray());

        FreeBox free = container.getBoxes(FreeBox.class).get(0);
        long before = container.getBoxes().get(0).getSize() + container.getBoxes().get(1).getSize();
        // The free box starts after ftyp and moov, so its offset is the sum of their sizes.
        assertEquals(before, BoxOffsets.getOffset(container, free, 0));
        // The movie header is the first box inside the movie box, the second box of the file.
        MovieHeaderBox header = container.getBoxes(MovieHeaderBox.class, true).get(0);
        // For the nested header the expected offset is the ftyp size, which is where its enclosing
        // moov begins.
        assertEquals(container.getBoxes().get(0).getSize(), BoxOffsets.getOffset(container, header, 0));
        // A box that is not in the container yields -1.
        assertEquals(-1, BoxOffsets.getOffset(container, new FreeBox(8), 0));
    }

    @Test
    public void singleNeedsExactlyOneElement() {
        assertEquals('a', ArraysKt.single(new char[]{'a'}));
        // Empty input throws NoSuchElementException and two elements throw
        // IllegalArgumentException, so a value comes back only for exactly one element.
        assertThrows(NoSuchElementException.class, () -> ArraysKt.single(new char[0]));
        assertThrows(IllegalArgumentException.class, () -> ArraysKt.single(new char[]{'a', 'b'}));
        List<String> into = new ArrayList<>();
        // toCollection appends into the given list, in array order, and returns that same list.
        assertSame(into, ArraysKt.toCollection(new String[]{"x", "y"}, into));
        assertEquals(Arrays.asList("x", "y"), into);
        NullPointerException e = assertThrows(NullPointerException.class, () -> ArraysKt.single(null));
        // A null receiver fails with a NullPointerException whose message names the $this$single
        // parameter.
        assertTrue(e.getMessage().contains("$this$single"));
    }

    @Test
    public void safeRunnableLogsWhatExecuteThrows() {
        IOException failure = new IOException("disk gone");
        new SafeRunnable() {
            @Override
            public void execute() throws Throwable {
                throw failure;
            }
        }.run();
        assertSame(failure, ShadowLog.getLogsForTag("Logger").get(0).throwable);
    }

    @Test
    public void bootstrapperBuildsAndProvidersSupplyValidatedValues() throws Exception {
        Map<String, String> values = new HashMap<>();
        values.put(CacheStep.KEY, "{\"name\":\"Take 1\"}");
        values.put(SettingsStep.KEY, "My recordings");
        Options options = new Options(values);
        // The test only requires that construction with false completes without an exception.
        new Bootstrapper(options, false);

        DataProviders providers = new DataProviders(options);
        // titleProvider returns the SettingsStep entry and nameProvider returns the raw CacheStep
        // string, while metadataProvider parses that string as JSON.
        assertEquals("My recordings", providers.titleProvider().get());
        assertEquals("{\"name\":\"Take 1\"}", providers.nameProvider().get());
        assertEquals("Take 1", providers.metadataProvider().get().getString("name"));

        // The map is changed after the providers were built, and the next get must see the new
        // value.
        values.put(CacheStep.KEY, "not json");
        assertEquals("not json", providers.nameProvider().get());
        // nameProvider passes text through unchecked, but metadataProvider rejects non-JSON with
        // an IllegalStateException.
        assertThrows(IllegalStateException.class, () -> providers.metadataProvider().get());
    }
}
