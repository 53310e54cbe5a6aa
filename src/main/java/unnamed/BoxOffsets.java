package unnamed;

import org.mp4parser.Box;
import org.mp4parser.Container;
import org.mp4parser.ParsableBox;

/**
 * Helper class to find the offset of a box inside a box tree.
 */
public class BoxOffsets {

    /**
     * Returns the offset for the given box or -1 if the box hasn't been
     * found.
     *
     * @param root           the tree where the search must be done
     * @param searched       the box that must be found
     * @param rootBoxOffsets the offset at which the search starts
     * @return the offset of the box relative to the root box.
     */
    public static long getOffset(Container root, ParsableBox searched, long rootBoxOffsets) {
        // The offset grows by the size of each earlier sibling. Siblings of 8 and 20 bytes before
        // the searched box place it at rootBoxOffsets + 28.
        for (Box box : root.getBoxes()) {
            // Identity comparison: only that exact instance matches, not an equal box.
            if (box == searched) {
                return rootBoxOffsets;
            } else {
                long curChildOffset;
                if (box instanceof Container) {
                    // The search inside the child starts at 0, so its result is relative to that
                    // child.
                    curChildOffset = getOffset((Container) box, searched, 0);
                    if (curChildOffset >= 0) {
                        return rootBoxOffsets + curChildOffset;
                    } else {
                        rootBoxOffsets += box.getSize();
                    }
                } else {
                    rootBoxOffsets += box.getSize();
                }
            }
        }
        return -1;
    }
}
