/*
 * Turns an audio file into one array of interleaved 16-bit samples plus a root-mean-square gain
 * for each 10 ms frame. create picks the reader by extension: readWav walks the RIFF chunks
 * itself, and decode runs MediaExtractor and MediaCodec. Either reader sets the rate, channels,
 * samples and count, then computeGains builds the frames from them. append and writeSegment work
 * on that same sample array. writeSegment turns frame numbers into sample positions through
 * sampleAt, then writes either a WAV byte image or AAC through MediaCodec and MediaMuxer.
 */
package com.brinelin.control.soundfile;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A decoded audio file: 16-bit samples (channels interleaved) cut into frames of 10 ms, each
 * with a gain for the waveform. WAV (16-bit PCM) is read and written here; the other formats are
 * decoded through MediaExtractor and MediaCodec and written back as AAC in an MPEG-4 file.
 */
public class SoundFile {

    public interface ProgressListener {
        /**
         * @return false to stop reading; the file then holds what was read so far
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * Lower case, because create lower-cases the name first; "wav" goes to readWav and every other
     * entry to decode.
     */
    private static final List<String> EXTENSIONS =
            Arrays.asList("wav", "mp3", "m4a", "aac", "3gp", "3gb", "amr");

    /**
     * The extension in upper case; writeSegment compares it with "WAV" to choose the writer.
     */
    private String mFiletype;
    private int mSampleRate;
    private int mChannels;
    private int mAvgBitrate;
    /**
     * After decode this can be longer than mNumSamples * mChannels, because the array grows by
     * doubling; only that prefix holds audio.
     */
    private short[] mSamples;
    private int mNumSamples;
    private int mNumFrames;
    private int[] mFrameGains;

    /**
     * Reads the file at path; null when its extension is not one this class reads.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        // The extension is whatever follows the last dot, so "Song.MP3" gives "mp3". With no dot,
        // lastIndexOf is -1 and the whole name becomes the extension, so a file named just "wav"
        // would match without the indexOf check.
        File file = new File(path);
        String name = file.getName().toLowerCase(Locale.US);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        if (name.indexOf('.') < 0 || !EXTENSIONS.contains(extension)) {
            return null;
        }
        SoundFile soundFile = new SoundFile();
        soundFile.mFiletype = extension.toUpperCase(Locale.US);
        if (extension.equals("wav")) {
            soundFile.readWav(file, listener);
        } else {
            soundFile.decode(file, listener);
        }
        // Must come after the reader, since it needs mNumSamples, mSampleRate and mChannels.
        soundFile.computeGains();
        return soundFile;
    }

    /**
     * A null listener means reading always runs to the end.
     */
    private static boolean keepGoing(ProgressListener listener, double fraction) {
        return listener == null || listener.reportProgress(fraction);
    }

    private void readWav(File file, ProgressListener listener) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] chunk = new byte[12];
            in.readFully(chunk);
            // The 12 bytes are "RIFF", a 4-byte size that is not checked, then "WAVE".
            if (!ascii(chunk, 0).equals("RIFF") || !ascii(chunk, 8).equals("WAVE")) {
                throw new IOException("Not a WAV file: " + file);
            }
            int format = 0;
            int bits = 0;
            // Each chunk is an 8-byte id and size, then its body; the loop ends only at "data", or
            // with EOFException if the file runs out first.
            while (true) {
                in.readFully(chunk, 0, 8);
                // The size is unsigned 32-bit, so it is masked into a long to keep values above
                // 2^31 positive.
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
                String id = ascii(chunk, 0);
                if (id.equals("data")) {
                    // The fmt chunk must come before data, or format and bits are still 0 and this
                    // throws.
                    if (format != 1 || bits != 16) {
                        throw new IOException("Only 16-bit PCM WAV is read: " + file);
                    }
                    // A declared data size larger than what is left in the file is cut down to the
                    // bytes actually present.
                    readPcm(in, Math.min(size, in.length() - in.getFilePointer()), listener);
                    return;
                }
                // Chunk bodies are padded to an even length, so a 3-byte chunk takes 4 bytes here.
                byte[] body = new byte[(int) (size + (size & 1))];
                in.readFully(body);
                if (id.equals("fmt ")) {
                    ByteBuffer fmt = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
                    // fmt offsets: 0 is the format code (1 means PCM), 2 the channel count, 4 the
                    // sample rate and 14 the bits per sample.
                    format = fmt.getShort(0);
                    mChannels = fmt.getShort(2);
                    mSampleRate = fmt.getInt(4);
                    bits = fmt.getShort(14);
                }
            }
        }
    }

    private void readPcm(RandomAccessFile in, long size, ProgressListener listener) throws IOException {
        int frameBytes = 2 * mChannels;
        // Rounded down to whole frames: in stereo a frame is 4 bytes, so a 10-byte chunk yields 8
        // bytes.
        int total = (int) (size / frameBytes * frameBytes);
        mSamples = new short[total / 2];
        byte[] buffer = new byte[frameBytes * 8192];
        int done = 0;
        boolean keepGoing = true;
        // The buffer length and total are both multiples of frameBytes, so done always ends on a
        // whole frame, even when the listener stops the read early.
        while (done < total && keepGoing) {
            int length = Math.min(buffer.length, total - done);
            in.readFully(buffer, 0, length);
            ByteBuffer.wrap(buffer, 0, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                    .get(mSamples, done / 2, length / 2);
            done += length;
            keepGoing = keepGoing(listener, (double) done / total);
        }
        mNumSamples = done / frameBytes;
        // Uncompressed rate in kbps, e.g. 44100 Hz stereo gives 44100 * 2 * 16 / 1000 = 1411.
        mAvgBitrate = mSampleRate * mChannels * 16 / 1000;
    }

    private void decode(File file, ProgressListener listener) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(file.getPath());
        MediaFormat format = null;
        // Only the first track whose MIME type starts with "audio/" is selected.
        for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
            if (extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
            }
        }
        if (format == null) {
            extractor.release();
            throw new IOException("No audio track in " + file);
        }
        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Without a duration this is 0, and the listener is then never asked, so decoding runs to
        // end of stream.
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;

        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        short[] samples = new short[1 << 16];
        int count = 0;
        boolean inputDone = false;
        boolean keepGoing = true;
        while (keepGoing) {
            if (!inputDone) {
                // Each pass queues at most one input buffer and takes at most one output buffer,
                // waiting up to 10 ms for each.
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
                    // readSampleData returns a negative size once the track has no more samples;
                    // an empty buffer flagged end of stream is queued then, and no input is sent
                    // after it.
                    inputDone = size < 0;
                    codec.queueInputBuffer(index, 0, Math.max(size, 0), inputDone ? 0 : extractor.getSampleTime(),
                            inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                    extractor.advance();
                }
            }
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The decoder's output format replaces the rate and channel count read from the
                // container.
                mChannels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mSampleRate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
            } else if (index >= 0) {
                ByteBuffer pcm = codec.getOutputBuffer(index);
                pcm.position(info.offset);
                pcm.limit(info.offset + info.size);
                int n = info.size / 2;
                if (count + n > samples.length) {
                    // Grows to at least twice the size, e.g. count 65000 plus n 2048 against 65536
                    // gives 131072.
                    samples = Arrays.copyOf(samples, Math.max(samples.length * 2, count + n));
                }
                // The output bytes are read as 16-bit shorts in the platform's byte order.
                pcm.slice().order(ByteOrder.nativeOrder()).asShortBuffer().get(samples, count, n);
                count += n;
                codec.releaseOutputBuffer(index, false);
                // Stops at the decoder's end-of-stream flag, or when the listener returns false,
                // given a known duration.
                keepGoing = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0
                        && (durationUs <= 0 || keepGoing(listener, Math.min(1.0, (double) info.presentationTimeUs / durationUs)));
            }
        }
        codec.stop();
        codec.release();
        extractor.release();
        mSamples = samples;
        mNumSamples = count / mChannels;
        // File bits over the duration in seconds, in kbps: 3,000,000 bytes holding 8,820,000
        // samples at 44100 Hz (200 s) gives 24,000,000 * 44100 / 8,820,000 / 1000 = 120; Math.max
        // guards against zero samples.
        mAvgBitrate = (int) (file.length() * 8 * mSampleRate / Math.max(1, mNumSamples) / 1000);
    }

    /** The first sample of a frame: frame n starts at n / 100 s, whatever the rate. */
    private int sampleAt(int frame) {
        // Done in long to avoid overflow and clamped to the end, e.g. at 44100 Hz frame 3 starts
        // at sample 1323.
        return (int) Math.min((long) frame * mSampleRate / 100, mNumSamples);
    }

    /**
     * A frame is exactly 10 ms (frame n holds samples [n * rate / 100, (n + 1) * rate / 100)); its
     * gain is the root mean square of its samples.
     */
    private void computeGains() {
        // Rounded up so that a partial last frame counts: 1000 samples at 44100 Hz give 3 frames,
        // the last holding samples 882 to 1000.
        mNumFrames = (int) (((long) mNumSamples * 100 + mSampleRate - 1) / mSampleRate);
        mFrameGains = new int[mNumFrames];
        for (int frame = 0; frame < mNumFrames; frame++) {
            // Indices into the interleaved array, so every channel of a sample enters the same
            // sum.
            int from = sampleAt(frame) * mChannels;
            int to = sampleAt(frame + 1) * mChannels;
            double sum = 0;
            for (int i = from; i < to; i++) {
                sum += (double) mSamples[i] * mSamples[i];
            }
            mFrameGains[frame] = (int) Math.sqrt(sum / (to - from));
        }
    }

    /**
     * Adds the samples of another file of the same sample rate and channels after these.
     */
    public void append(SoundFile other) {
        // copyOf also drops any spare capacity left by decode; both files must have the same
        // channel count for these offsets to line up.
        short[] joined = Arrays.copyOf(mSamples, (mNumSamples + other.mNumSamples) * mChannels);
        System.arraycopy(other.mSamples, 0, joined, mNumSamples * mChannels, other.mNumSamples * mChannels);
        mSamples = joined;
        mNumSamples += other.mNumSamples;
        // The frame count and gains change with the new length.
        computeGains();
    }

    /**
     * Writes frames [startFrame, startFrame + numFrames) in the format read: WAV as WAV, the others
     * as AAC in MPEG-4.
     */
    public void writeSegment(File out, int startFrame, int numFrames) throws IOException {
        // sampleAt clamps, so a range past the end is cut down to the samples that exist.
        int from = sampleAt(startFrame);
        int to = sampleAt(startFrame + numFrames);
        if (mFiletype.equals("WAV")) {
            writeWav(out, from, to);
        } else {
            writeAac(out, from, to);
        }
    }

    /** The 44-byte RIFF/WAVE header of 16-bit PCM with dataBytes bytes of samples. */
    public static byte[] wavHeader(int sampleRate, int channels, long dataBytes) {
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is 36 plus the data bytes, byte rate is rate * channels * 2 and block align is
        // channels * 2.
        header.put(bytes("RIFF")).putInt((int) (36 + dataBytes)).put(bytes("WAVE"))
                .put(bytes("fmt ")).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(sampleRate).putInt(sampleRate * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16)
                .put(bytes("data")).putInt((int) dataBytes);
        return header.array();
    }

    private void writeWav(File out, int from, int to) throws IOException {
        int dataBytes = (to - from) * mChannels * 2;
        // The whole file is built in memory before it is written.
        ByteBuffer wav = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
        wav.put(wavHeader(mSampleRate, mChannels, dataBytes));
        // After the header the buffer's position is 44, so the short view starts at the samples
        // and keeps the little-endian order.
        wav.asShortBuffer().put(mSamples, from * mChannels, (to - from) * mChannels);
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            os.write(wav.array());
        }
    }

    private void writeAac(File out, int from, int to) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mSampleRate, mChannels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // AAC-LC at 64 kbps for each channel.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * mChannels);
        MediaCodec codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The muxer can add its track and start only once the encoder reports its output format;
        // until then track stays -1.
        int track = -1;
        int position = from * mChannels;
        int end = to * mChannels;
        boolean inputDone = false;
        while (true) {
            if (!inputDone) {
                int index = codec.dequeueInputBuffer(10000);
                if (index >= 0) {
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    // Whole frames only, limited by the input buffer's capacity and by what is
                    // left of the range.
                    int n = Math.min(input.remaining() / 2 / mChannels * mChannels, end - position);
                    // The time comes from the frame offset within the segment, e.g. 44100 frames
                    // in at 44100 Hz give 1,000,000 us.
                    long timeUs = (position / mChannels - from) * 1000000L / mSampleRate;
                    input.order(ByteOrder.nativeOrder()).asShortBuffer().put(mSamples, position, n);
                    position += n;
                    // When from equals to, the first buffer carries no samples and is flagged end
                    // of stream at once.
                    inputDone = position >= end;
                    codec.queueInputBuffer(index, 0, n * 2, timeUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                }
            }
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                // Codec config buffers are not written, since the muxer receives that data through
                // the format given to addTrack.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        codec.stop();
        codec.release();
        muxer.stop();
        muxer.release();
    }

    /**
     * Reads a 4-byte chunk id as ASCII text.
     */
    private static String ascii(byte[] bytes, int offset) {
        return new String(bytes, offset, 4, StandardCharsets.US_ASCII);
    }

    private static byte[] bytes(String tag) {
        return tag.getBytes(StandardCharsets.US_ASCII);
    }

    /** "WAV", "MP3", "M4A", ... after the file's extension. */
    public String getFiletype() {
        return mFiletype;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /** In kbps. */
    public int getAvgBitrate() {
        return mAvgBitrate;
    }

    public int getChannels() {
        return mChannels;
    }

    /** Samples per channel. */
    public int getNumSamples() {
        return mNumSamples;
    }

    /** Interleaved samples; the first getNumSamples() * getChannels() are the file's. */
    public short[] getSamples() {
        return mSamples;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }
}
