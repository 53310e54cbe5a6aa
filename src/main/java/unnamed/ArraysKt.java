/*
 * Kotlin-style array helpers as static methods: single returns the only element of a char array,
 * and toCollection adds every element of an object array to a given collection and returns that
 * collection.
 */
package unnamed;

import java.util.Collection;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;

class ArraysKt extends ArraysBase {

    public static char single(char[] array) {
        Intrinsics.checkNotNullParameter(array, "$this$single");
        int length = array.length;
        // An empty array and a longer array fail with different exception types, so callers can
        // tell the two cases apart.
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        } else if (length != 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        } else {
            return array[0];
        }
    }

    /**
     * Elements are added in array order, nulls and duplicates included, and the destination's own
     * rules decide what it keeps.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(T[] array, C destination) {
        Intrinsics.checkNotNullParameter(array, "$this$toCollection");
        Intrinsics.checkNotNullParameter(destination, "destination");
        int length = array.length;

        for (int i = 0; i < length; i++) {
            destination.add(array[i]);
        }
        return destination;
    }
}
