package unnamed;

/**
 * One step that supplies a value.
 */
public interface DataStep<T> {
    T get();
}
