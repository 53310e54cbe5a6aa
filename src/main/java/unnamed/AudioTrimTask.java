/*
 * Merges two recordings into the output path on a new background thread and reports the result to
 * the listener given at construction. execute chooses the join from the output's extension alone,
 * so "take.WAV" takes the WAV path and any other name, even one with no extension, takes the
 * MPEG-4 path. The listener is called on that worker thread.
 */
package unnamed;

import com.brinelin.control.ActionListener;
import com.brinelin.control.soundfile.SoundFile;

import org.mp4parser.Container;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Joins two parts of a recording into one file on its own thread: WAV by SoundFile, MPEG-4 through
 * mp4parser. Then it tells the listener "done" with the output path, or "error" with the
 * exception.
 */
public class AudioTrimTask {

    private final ActionListener listener;

    public AudioTrimTask(ActionListener listener) {
        this.listener = listener;
    }

    public void execute(String part1, String part2, String out) {
        new Thread(() -> {
            try {
                // Locale.US keeps the lowercase step independent of the device language.
                if (out.toLowerCase(Locale.US).endsWith(".wav")) {
                    joinWav(part1, part2, out);
                } else {
                    joinMp4(part1, part2, out);
                }
                listener.onAction("done", out);
            } catch (IOException e) {
                listener.onAction("error", e);
            }
        }).start();
    }

    private static void joinWav(String part1, String part2, String out) throws IOException {
        // The second part is appended to the first; getNumFrames is read after the append, so the
        // written range covers both parts.
        SoundFile joined = SoundFile.create(part1, null);
        joined.append(SoundFile.create(part2, null));
        joined.writeSegment(new File(out), 0, joined.getNumFrames());
    }

    private static void joinMp4(String part1, String part2, String out) throws IOException {
        Movie first = MovieCreator.build(part1);
        Movie second = MovieCreator.build(part2);
        // Only the first track of each input is used, so each file needs at least one track, and
        // any further tracks are left out of the output.
        Track track = new AppendTrack(first.getTracks().get(0), second.getTracks().get(0));
        Movie joined = new Movie();
        joined.addTrack(track);
        Container container = new DefaultMp4Builder().build(joined);
        try (FileOutputStream os = new FileOutputStream(out)) {
            container.writeContainer(os.getChannel());
        } finally {
            // The appended track is closed after writing, whether the write succeeded or threw.
            track.close();
        }
    }
}
