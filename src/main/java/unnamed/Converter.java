package unnamed;

/**
 * Turns the text a step supplies into a value of type T.
 */
public interface Converter<T> {
    T convert(String value);
}
