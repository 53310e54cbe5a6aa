/*
 * Holds an ordered list of MP4 boxes that can be filled by parsing a channel, searched by type,
 * measured and written back out in list order. initContainer reads child boxes until the given
 * byte count is used up, getContainerSize sums their sizes, and writeContainer writes each box to
 * a channel in order. addBox and setBoxes replace the list with a new copy, while initContainer
 * appends to the current list in place.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.mp4parser.Box;
import org.mp4parser.BoxParser;
import org.mp4parser.Container;
import org.mp4parser.ParsableBox;

public class BoxContainer implements Container {

    private List<Box> boxes = new ArrayList<Box>();

    public BoxContainer() {
    }

    /**
     * Null is ignored; the list is replaced by a copy, so a list returned earlier by getBoxes does
     * not change.
     */
    public void addBox(Box box) {
        if (box != null) {
            List<Box> newBoxes = new ArrayList<Box>(getBoxes());
            newBoxes.add(box);
            boxes = newBoxes;
        }
    }

    @Override
    public List<Box> getBoxes() {
        return boxes;
    }

    /**
     * Sums getSize over every child, giving 0 when there are none.
     */
    protected long getContainerSize() {
        long contentSize = 0;
        for (int i = 0; i < getBoxes().size(); i++) {
            Box box = boxes.get(i);
            contentSize += box.getSize();
        }
        return contentSize;
    }

    public void initContainer(ReadableByteChannel dataSource, long containerSize, BoxParser boxParser) throws IOException {
        long totalBytesToRead = containerSize;
        long bytesRead = 0;
        // A negative containerSize means the size is unknown, so parsing runs until end of stream.
        // For example, containerSize 100 with children of 40 and 60 bytes stops after the second
        // box, when bytesRead reaches 100.
        while (totalBytesToRead < 0 || bytesRead < totalBytesToRead) {
            try {
                // When this object is also a ParsableBox, its type is passed to the parser as the
                // parent type; otherwise null is passed.
                Box b = boxParser.parseBox(dataSource, this instanceof ParsableBox? ((ParsableBox) this).getType() : null);
                boxes.add(b);
                bytesRead += b.getSize();
            } catch (EOFException e) {
                //if we reach EOFException & if we don't know the size of the box, it's Ok
                if(containerSize >= 0){
                    // With a known size, running out of data early is an error and the
                    // EOFException propagates; with an unknown size, end of stream simply ends
                    // parsing.
                    throw e;
                }else{
                    return;
                }
            }
        }
    }

    /**
     * Copies the given list, so later changes to the caller's list do not affect this container.
     */
    public void setBoxes(List<? extends Box> boxes) {
        this.boxes = new ArrayList<Box>(boxes);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append(getClass().getSimpleName());
        buffer.append("[");
        for (int i = 0; i < boxes.size(); i++) {
            if (i > 0) {
                buffer.append(";");
            }
            buffer.append(boxes.get(i).toString());
        }
        buffer.append("]");
        return buffer.toString();
    }

    @Override
    public final void writeContainer(WritableByteChannel writableByteChannel) throws IOException {
        for (Box box : getBoxes()) {
            box.getBox(writableByteChannel);
        }
    }

    /**
     * Matching uses isInstance, so subclasses of clazz count. The result is an empty list for no
     * direct matches, a singleton list for one, and an ArrayList for more; the ArrayList is only
     * created when a second match is found.
     */
    @Override
    public <T extends Box> List<T> getBoxes(Class<T> clazz) {
        List<T> boxesToBeReturned = null;
        T lastBoxFound = null;
        for (Box box : getBoxes()) {
            if (clazz.isInstance(box)) {
                if (lastBoxFound == null) {
                    lastBoxFound = (T) box;
                } else {
                    if(boxesToBeReturned == null) {
                        boxesToBeReturned = new ArrayList<T>(2);
                        boxesToBeReturned.add(lastBoxFound);
                    }
                    boxesToBeReturned.add((T) box);
                }
            }
        }
        if (boxesToBeReturned != null) {
            return boxesToBeReturned;
        } else if (lastBoxFound != null) {
            return Collections.singletonList(lastBoxFound);
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Always builds a new ArrayList. When recursive is true, each matching box is added before the
     * matches found inside it, giving depth-first pre-order.
     */
    @Override
    public <T extends Box> List<T> getBoxes(Class<T> clazz, boolean recursive) {
        List<T> boxesToBeReturned = new ArrayList<T>(2);
        List<Box> boxes = getBoxes();
        for (int i = 0; i < boxes.size(); i++) {
            Box box = boxes.get(i);
            if (clazz.isInstance(box)) {
                boxesToBeReturned.add((T) box);
            }
            if (recursive && box instanceof Container) {
                boxesToBeReturned.addAll(((Container)box).getBoxes(clazz, recursive));
            }
        }
        return boxesToBeReturned;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show up in
     * this container.
     */
    public BoxContainer(List<Box> boxes) {
        this.boxes = boxes;
    }
}
