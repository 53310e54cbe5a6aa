package unnamed;

import java.util.Locale;

/**
 * Formats a byte count for display, e.g. 512 B, 1.5 KB, 2.0 MB.
 */
public class FileSizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB"};

    public static String format(long bytes) {
        if (bytes < 1024) return bytes + " B";
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
