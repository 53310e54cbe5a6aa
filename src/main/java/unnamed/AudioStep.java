package unnamed;

/**
 * Named among the steps in Bootstrapper.CLASS_NAMES; nothing creates or calls it.
 */
public class AudioStep {
}
