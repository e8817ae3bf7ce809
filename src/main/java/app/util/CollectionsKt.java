/*
 * Copies iterables into lists. toList returns shared or compact lists for small collections, and
 * toMutableList always builds a new ArrayList.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public class CollectionsKt extends CollectionHelper {

    public static final <T> List<T> toList(Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "$this$toList");
        boolean isCollection = iterable instanceof Collection;
        if (isCollection) {
            Collection collection = (Collection) iterable;
            int size = collection.size();
            // Size 0 returns the shared EmptyList and size 1 a singleton of the first element,
            // read with get(0) for lists. Larger sizes get an ArrayList copy.
            return size != 0 ? size != 1 ? toMutableList(collection) : ListUtils.singletonList(iterable instanceof List ? ((List) iterable).get(0) : iterable.iterator().next()) : EmptyList.INSTANCE;
        }
        List list;
        if (isCollection) {
            list = toMutableList((Collection) iterable);
        } else {
            // An iterable that is not a collection is drained into an ArrayList, which is then
            // passed to ListUtils.optimizeReadOnlyList.
            ArrayList arrayList = new ArrayList();
            toCollection(iterable, arrayList);
            list = arrayList;
        }
        return ListUtils.optimizeReadOnlyList(list);
    }

    /**
     * Appends each element to destination in iteration order and returns the same destination.
     */
    public static final <T, C extends Collection<? super T>> C toCollection(Iterable<? extends T> iterable, C destination) {
        Iterator<? extends T> it = iterable.iterator();
        while (it.hasNext()) {
            destination.add(it.next());
        }
        return destination;
    }

    public static final <T> List<T> toMutableList(Collection<? extends T> collection) {
        // Always a new ArrayList, so later changes to the result never reach the source
        // collection.
        return new ArrayList(collection);
    }
}
