package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

import com.voicenaudio.recorderneditor.bestrecorderformusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.PropertyBoxParserImpl;
import org.mp4parser.boxes.iso14496.part12.FileTypeBox;
import org.mp4parser.boxes.iso14496.part12.FreeBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.channels.Channels;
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
        ColorStateList list = ColorResources.getColorStateList(context, androidx.appcompat.R.color.abc_primary_text_material_light);
        assertTrue(list.isStateful());
        assertNotEquals(list.getDefaultColor(), list.getColorForState(new int[]{-android.R.attr.state_enabled}, 0));
        assertTrue(ColorResources.getDrawable(context, R.drawable.ic_small_launcher) instanceof GradientDrawable);
    }

    @Test
    public void boxContainerParsesListsWritesBackAndFindsOffsets() throws IOException {
        MovieBox moov = new MovieBox();
        MovieHeaderBox mvhd = new MovieHeaderBox();
        mvhd.setCreationTime(new Date(0));
        mvhd.setModificationTime(new Date(0));
        moov.addBox(mvhd);
        ByteArrayOutputStream mp4 = new ByteArrayOutputStream();
        new FileTypeBox("isom", 512, Arrays.asList("isom", "mp41")).getBox(Channels.newChannel(mp4));
        moov.getBox(Channels.newChannel(mp4));
        new FreeBox(16).getBox(Channels.newChannel(mp4));
        byte[] bytes = mp4.toByteArray();

        BoxContainer container = new BoxContainer();
        container.initContainer(Channels.newChannel(new ByteArrayInputStream(bytes)), bytes.length, new PropertyBoxParserImpl());
        assertEquals(3, container.getBoxes().size());
        assertEquals("isom", container.getBoxes(FileTypeBox.class).get(0).getMajorBrand());
        assertEquals(1, container.getBoxes(MovieHeaderBox.class, true).size());

        ByteArrayOutputStream written = new ByteArrayOutputStream();
        container.writeContainer(Channels.newChannel(written));
        assertArrayEquals(bytes, written.toByteArray());

        FreeBox free = container.getBoxes(FreeBox.class).get(0);
        long before = container.getBoxes().get(0).getSize() + container.getBoxes().get(1).getSize();
        assertEquals(before, BoxOffsets.getOffset(container, free, 0));
        assertEquals(-1, BoxOffsets.getOffset(container, new FreeBox(8), 0));
    }

    @Test
    public void singleNeedsExactlyOneElement() {
        assertEquals('a', js.single(new char[]{'a'}));
        assertThrows(NoSuchElementException.class, () -> js.single(new char[0]));
        assertThrows(IllegalArgumentException.class, () -> js.single(new char[]{'a', 'b'}));
        List<String> into = new ArrayList<>();
        assertSame(into, js.toCollection(new String[]{"x", "y"}, into));
        assertEquals(Arrays.asList("x", "y"), into);
        NullPointerException e = assertThrows(NullPointerException.class, () -> js.single(null));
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
        new Bootstrapper(options, false);

        DataProviders providers = new DataProviders(options);
        assertEquals("My recordings", providers.titleProvider().get());
        assertEquals("{\"name\":\"Take 1\"}", providers.nameProvider().get());
        assertEquals("Take 1", providers.metadataProvider().get().getString("name"));

        values.put(CacheStep.KEY, "not json");
        assertEquals("not json", providers.nameProvider().get());
        assertThrows(IllegalStateException.class, () -> providers.metadataProvider().get());
    }
}
