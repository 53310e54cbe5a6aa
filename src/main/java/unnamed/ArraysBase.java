package unnamed;

/**
 * Base of ArraysKt, the array helpers; it adds nothing of its own.
 */
class ArraysBase {
}
