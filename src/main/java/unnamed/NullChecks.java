package unnamed;

/**
 * Parameter checks for the array helpers.
 */
final class NullChecks {

    private NullChecks() {
    }

    /** Throws a NullPointerException naming the parameter when the value is null. */
    static void checkNotNull(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
