/*
 * Records WAV files through AudioRecorder, with the Mic source fed to Robolectric's shadow
 * AudioRecord, and checks the bytes that reach disk. The record helper sets the format and a
 * sample-rate code, then starts the recorder. It runs the caller's action while recording, stops,
 * and returns the file wrapped little-endian, the byte order of WAV header fields. One test checks
 * every header field against the real file length; the other checks that audio read during a pause
 * never reaches the file.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Mic.sleep;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    private final Mic mic = new Mic();

    @After
    public void tearDown() {
        // Detaches the Mic so that a later test does not record from it.
        ShadowAudioRecord.clearSource();
    }

    private ByteBuffer record(int sampleRateCode, Consumer<AudioRecorder> during) throws Exception {
        ShadowAudioRecord.setSource(mic);
        RecordSettings.setFormat("wav");
        RecordSettings.setSampleRate(sampleRateCode);
        AudioRecorder recorder = new AudioRecorder();
        boolean[] ok = new boolean[1];
        // The one-element array lets the lambda store the result. Asserting right after start
        // requires the callback to have run before start returns.
        recorder.start((success, error) -> ok[0] = success);
        assertTrue(ok[0]);
        assertNull(recorder.getMediaRecorder());
        during.accept(recorder);
        recorder.stop();
        // The file is read only after stop, so the header sizes checked below must already be
        // final.
        return ByteBuffer.wrap(Files.readAllBytes(recorder.getOutputFile().toPath())).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void headerHoldsTrueSizesAndPcmFormat() throws Exception {
        ByteBuffer wav = record(82, r -> sleep(300));
        int length = wav.capacity();
        assertTrue(length > 44);
        String text = new String(wav.array(), 0, 44, "US-ASCII");
        assertEquals("RIFF", text.substring(0, 4));
        assertEquals("WAVEfmt ", text.substring(8, 16));
        assertEquals("data", text.substring(36, 40));
        assertEquals(length - 8, wav.getInt(4));
        // PCM, mono, 88.2 kHz (the "82" choice), 2 bytes a frame, 16 bits
        assertArrayEquals(new int[]{16, 1, 1, 88200, 176400, 2, 16}, new int[]{wav.getInt(16),
                wav.getShort(20), wav.getShort(22), wav.getInt(24), wav.getInt(28), wav.getShort(32), wav.getShort(34)});
        assertEquals(length - 44, wav.getInt(40));
    }

    @Test
    public void samplesReadWhilePausedAreNotWritten() throws Exception {
        ByteBuffer wav = record(48, r -> {
            sleep(300);
            r.pause();
            mic.level = 0x7F;
            // 0x7F marks anything read while paused. Switching back to 1 some 300 ms before resume
            // makes reads near the resume boundary carry 1 as well, so only bytes from inside the
            // pause differ.
            sleep(700);
            mic.level = 1;
            sleep(300);
            r.resume();
            sleep(400);
        });
        // Mic delivers 96 bytes per millisecond, so 24000 data bytes is 250 ms at that pace, well
        // under the 700 ms recorded unpaused.
        assertTrue(wav.capacity() > 44 + 24000);
        for (int i = 44; i < wav.capacity(); i++) {
            assertEquals(1, wav.get(i));
        }
    }
}
