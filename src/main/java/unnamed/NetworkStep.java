package unnamed;

/**
 * Converts the text another step supplies into a value of type T.
 */
public class NetworkStep<T> implements DataStep<T> {

    private final DataStep<String> source;
    private final Converter<T> converter;

    public NetworkStep(DataStep<String> source, Converter<T> converter) {
        this.source = source;
        this.converter = converter;
    }

    @Override
    public T get() {
        return converter.convert(source.get());
    }
}
