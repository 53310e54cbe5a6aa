package unnamed;

import android.util.Log;

/**
 * Passes on the value of another step when the validator accepts it, and logs it; a value the
 * validator rejects is logged and refused with an IllegalStateException.
 */
public class LoggingStep implements DataStep<String> {

    private static final String TAG = "LoggingStep";

    private final DataStep<String> source;
    private final Validator validator;

    public LoggingStep(DataStep<String> source, Validator validator) {
        this.source = source;
        this.validator = validator;
    }

    @Override
    public String get() {
        String value = source.get();
        if (!validator.isValid(value)) {
            Log.w(TAG, "Rejected: " + value);
            throw new IllegalStateException("Invalid value: " + value);
        }
        Log.d(TAG, "Value: " + value);
        return value;
    }
}
