package unnamed;

/**
 * Marks what a presenter calls back.
 */
public interface BaseCallback {
}
