package unnamed;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

import org.mp4parser.boxes.sampleentry.SampleEntry;

/**
 * Basic properties of a writable box element.
 */
public interface BoxElement {
    /**
     * Gets the sample entry that this {@link BoxElement} represents.
     *
     * @return the related sample entry
     */
    public SampleEntry getSampleEntry();

    /**
     * Writes the box to the out {@link java.nio.channels.WritableByteChannel}.
     *
     * @param writableByteChannel out
     * @throws java.io.IOException if writing fails
     */
    void writeBox(WritableByteChannel writableByteChannel) throws IOException;

    /**
     * Gets the box size.
     * @return the size in bytes
     */
    long getSize();
}
