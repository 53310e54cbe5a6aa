package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.brinelin.control.soundfile.SoundFile;
import com.valleria.bestrecorderformusic.RecordingStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the microphone into a new file of RecordingStorage, in the format, bit rate and sample
 * rate of {@link RecordSettings}. "wav" is 16-bit mono PCM read through AudioRecord and written
 * here; the other formats go through MediaRecorder ("mp3" and "m4a" as AAC in MPEG-4, since
 * Android has no MP3 encoder; "3gb" as AMR-NB in 3GPP, which is 8 kHz by its nature).
 */
public class AudioRecorder {

    public interface Callback {
        void onResult(boolean success, String errorMessage);
    }

    private static final int HEADER_SIZE = 44;

    private File outputFile;
    private MediaRecorder mediaRecorder;
    private AudioRecord audioRecord;
    private Thread writerThread;
    private volatile boolean writing;
    private volatile boolean paused;

    public File getOutputFile() {
        return outputFile;
    }

    /** The MediaRecorder in use, or null for "wav". */
    public MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public void start(Callback callback) {
        // A recording left paused (a shake then starts a new one) is finished first.
        stop();
        String format = RecordSettings.getFormat();
        int sampleRate = toHertz(RecordSettings.getSampleRate());
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        new File(RecordingStorage.DIRECTORY).mkdirs();
        outputFile = new File(RecordingStorage.DIRECTORY, "Record_" + name + "." + format);
        paused = false;
        try {
            if (format.equals("wav")) {
                startWav(sampleRate);
            } else {
                startMediaRecorder(format, sampleRate, RecordSettings.getBitRate() * 1000);
            }
        } catch (Exception e) {
            release();
            callback.onResult(false, e.getMessage());
            throw new IllegalStateException(e.getMessage(), e);
        }
        callback.onResult(true, null);
    }

    /** 96 and 48 are kHz; 82 is the 88.2 kHz rate. */
    private static int toHertz(int sampleRate) {
        return sampleRate == 82 ? 88200 : sampleRate * 1000;
    }

    private void startMediaRecorder(String format, int sampleRate, int bitRate) throws IOException {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        if (format.equals("3gb")) {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        } else {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(sampleRate);
            mediaRecorder.setAudioEncodingBitRate(bitRate);
        }
        mediaRecorder.setOutputFile(outputFile.getAbsolutePath());
        mediaRecorder.prepare();
        mediaRecorder.start();
    }

    private void startWav(int sampleRate) throws IOException {
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            throw new IOException("Sample rate " + sampleRate + " Hz is not supported");
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            throw new IOException("The microphone cannot be opened");
        }
        audioRecord.startRecording();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile));
        // The sizes are written as 0 here and patched with the true ones by stop().
        out.write(SoundFile.wavHeader(sampleRate, 1, 0));
        writing = true;
        writerThread = new Thread(() -> writeSamples(out, new byte[bufferSize]), "wav-writer");
        writerThread.start();
    }

    private void writeSamples(OutputStream out, byte[] buffer) {
        try {
            while (writing) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // While paused the samples are read and dropped, so the file does not grow.
                if (read > 0 && !paused) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        if (mediaRecorder != null) {
            mediaRecorder.pause();
        }
        paused = true;
    }

    public void resume() {
        if (mediaRecorder != null) {
            mediaRecorder.resume();
        }
        paused = false;
    }

    public void stop() {
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();
            }
            if (audioRecord != null) {
                writing = false;
                writerThread.join();
                audioRecord.stop();
                patchWavHeader(outputFile, audioRecord.getSampleRate());
            }
        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
        } finally {
            release();
        }
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** Writes the true sizes, known once the data is all written, into the file's header. */
    private static void patchWavHeader(File file, int sampleRate) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.write(SoundFile.wavHeader(sampleRate, 1, raf.length() - HEADER_SIZE));
        }
    }
}
