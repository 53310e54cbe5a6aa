package unnamed;

/**
 * Base of js, the array helpers; it adds nothing of its own.
 */
class ArraysBase {
}
