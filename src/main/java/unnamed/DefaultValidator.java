/*
 * Null fails as well, while whitespace-only text such as " " passes.
 */
package unnamed;

/**
 * Accepts any non-empty value.
 */
public class DefaultValidator implements Validator {

    @Override
    public boolean isValid(String value) {
        return value != null && !value.isEmpty();
    }
}
