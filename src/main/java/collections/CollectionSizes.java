package collections;

import java.util.Collection;

public final class CollectionSizes {
    /**
     * The size of a Collection, else 10.
     */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
