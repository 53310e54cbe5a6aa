package unnamed;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

/** The test microphone: real-time paced samples (48 kHz, 16-bit mono) all of one byte value. */
public class Mic implements ShadowAudioRecord.AudioRecordSource {
    public volatile byte level = 1;

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        sleep(size / 96);
        Arrays.fill(data, offset, offset + size, level);
        return size;
    }
}
