package unnamed;

/**
 * Tells whether a value a step supplies may be passed on.
 */
public interface Validator {
    boolean isValid(String value);
}
