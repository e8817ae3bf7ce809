package app.util;

import java.util.Collections;
import java.util.List;

import kotlin.collections.EmptyList;

public class ListUtils {

    public static List singletonList(Object element) {
        return Collections.singletonList(element);
    }

    /**
     * An empty list gives EmptyList.INSTANCE and one element a singleton list; a longer list is
     * returned as it is.
     */
    public static <T> List<T> optimizeReadOnlyList(List<T> list) {
        int size = list.size();
        return size != 0 ? size != 1 ? list : singletonList(list.get(0)) : EmptyList.INSTANCE;
    }
}
