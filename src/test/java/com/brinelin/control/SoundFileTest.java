/*
 * Checks that SoundFile reads 16-bit PCM WAV files, including one with an extra chunk before the
 * samples, refuses other sample sizes, stops when its progress callback answers false, and writes
 * an exact span of frames back out. It also checks that AudioTrimTask joins two WAV parts or two
 * MPEG-4 parts into one file. Input files are built in memory with the tone, wav and samplesOf
 * helpers of EditActivityTest, then written into a per-test TemporaryFolder, so each test starts
 * from new files.
 */
package com.brinelin.control;

import static com.brinelin.control.EditActivityTest.RATE;
import static com.brinelin.control.EditActivityTest.samplesOf;
import static com.brinelin.control.EditActivityTest.tone;
import static com.brinelin.control.EditActivityTest.wav;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinelin.control.soundfile.SoundFile;

import org.junit.Rule;
import org.mp4parser.muxer.FileDataSourceImpl;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AACTrackImpl;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.AudioTrimTask;

@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Creates the file in the temporary folder and returns its path string, which is the form
     * SoundFile.create and AudioTrimTask take.
     */
    private String write(String name, byte[] content) throws IOException {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content);
        return file.getPath();
    }

    @Test
    public void readsAStereoWavPastOtherChunksAndWritesAnExactSpan() throws Exception {
        short[] stereo = tone(2);
        byte[] plain = wav(stereo, 2);
        // A LIST chunk of odd length (padded) before the data
        byte[] withList = ByteBuffer.allocate(plain.length + 12).put(plain, 0, 36)
                .put("LIST".getBytes()).put(new byte[]{3, 0, 0, 0, 'a', 'b', 'c', 0}).put(plain, 36, plain.length - 36).array();
        // The 12 extra bytes are the chunk id, a little-endian length of 3, the three payload
        // bytes and one pad byte, spliced in at offset 36 ahead of the rest of the header; the
        // reader must skip 4 payload bytes, not 3, to reach the data chunk.
        SoundFile file = SoundFile.create(write("in.wav", withList), null);
        assertEquals(2, file.getChannels());
        assertEquals(RATE, file.getNumSamples());
        assertEquals(1411, file.getAvgBitrate());
        assertEquals(100, file.getNumFrames());

        File out = folder.newFile("out.wav");
        // The last argument is a frame count, not an end frame: the expected slice runs from
        // 20*441*2 = 17640 to 50*441*2 = 44100 shorts, which is 30 frames of 441 samples over two
        // interleaved channels.
        file.writeSegment(out, 20, 30);
        assertArrayEquals(Arrays.copyOfRange(stereo, 20 * 441 * 2, 50 * 441 * 2), samplesOf(out.getPath()));
    }

    @Test(expected = IOException.class)
    public void refusesAWavThatIsNot16BitPcm() throws Exception {
        byte[] eightBit = wav(new short[100], 1);
        // Byte 34 of a canonical WAV header is the bits-per-sample field; marking the file as
        // 8-bit must make create throw IOException.
        eightBit[34] = 8;
        SoundFile.create(write("8bit.wav", eightBit), null);
    }

    @Test
    public void aFalseProgressAnswerStopsReading() throws Exception {
        // The callback answers false from its first call, so reading must end before all 12 * RATE
        // samples of the mono tone are taken in.
        SoundFile file = SoundFile.create(write("long.wav", wav(tone(12), 1)), fraction -> false);
        assertTrue(file.getNumSamples() < 12 * RATE);
    }

    private void join(String part1, String part2, String out) throws InterruptedException {
        // The task reports through a (key, value) callback; the latch lets the test thread wait up
        // to ten seconds for the "done" report, and a timeout fails the assertTrue below.
        CountDownLatch done = new CountDownLatch(1);
        new AudioTrimTask((key, value) -> {
            assertEquals("done", key);
            done.countDown();
        }).execute(part1, part2, out);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** An MPEG-4 file of one AAC track with the given number of (empty) ADTS frames. */
    private String mp4(String name, int frames) throws Exception {
        // Each frame is 17 bytes, seven ADTS header bytes and then ten zero bytes, so the loop
        // fills the buffer exactly.
        ByteBuffer adts = ByteBuffer.allocate(frames * 17);
        for (int i = 0; i < frames; i++) {
            adts.put(new byte[]{(byte) 0xFF, (byte) 0xF1, 0x50, 0x40, 0x02, 0x3F, (byte) 0xFC}).put(new byte[10]);
        }
        Movie movie = new Movie();
        // The raw ADTS stream is written to name + ".aac" so AACTrackImpl can read it from a file;
        // DefaultMp4Builder then muxes that track into the MPEG-4 file called name.
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(write(name + ".aac", adts.array()))));
        File file = folder.newFile(name);
        try (FileOutputStream os = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(os.getChannel());
        }
        return file.getPath();
    }

    @Test
    public void theTrimTaskJoinsTwoMpeg4Parts() throws Exception {
        String out = new File(folder.getRoot(), "joined.m4a").getPath();
        join(mp4("a.m4a", 3), mp4("b.m4a", 5), out);
        // Joining parts of 3 and 5 frames must yield one track of 3 + 5 = 8 samples.
        assertEquals(8, MovieCreator.build(out).getTracks().get(0).getSamples().size());
    }

    @Test
    public void theTrimTaskJoinsTwoWavParts() throws Exception {
        short[] a = tone(1);
        // b is cut from the end of tone(3), so it comes from a different stretch of the signal
        // than a; both are RATE samples long.
        short[] b = Arrays.copyOfRange(tone(3), 2 * RATE, 3 * RATE);
        String out = new File(folder.getRoot(), "joined.wav").getPath();
        join(write("a.wav", wav(a, 1)), write("b.wav", wav(b, 1)), out);
        short[] joined = samplesOf(out);
        // The first RATE samples of the result must be a and the rest exactly b, so nothing is
        // dropped, added or reordered at the seam.
        assertArrayEquals(a, Arrays.copyOf(joined, RATE));
        assertArrayEquals(b, Arrays.copyOfRange(joined, RATE, joined.length));
    }
}
