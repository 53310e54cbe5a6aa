/*
 * Single-method interface whose implementations return a Class object from resolveType.
 */
package unnamed;

public interface TypeProvider {
    Class<?> resolveType();
}
