/*
 * Checks that CollectionsKt.toList returns an empty list for an empty set, a one-element list for
 * a singleton, and an equal but distinct list for a larger collection. It then feeds plain
 * Iterables of zero, one and three items, each lambda handing out a fresh iterator.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CollectionsKtTest {

    @Test
    public void toListGivesEmptySingleOrCopy() {
        assertTrue(CollectionsKt.toList(Collections.emptySet()).isEmpty());
        assertEquals(Collections.singletonList("x"), CollectionsKt.toList(Collections.singleton("x")));

        List<String> source = Arrays.asList("a", "b", "c");
        List<String> copy = CollectionsKt.toList(source);
        assertEquals(source, copy);
        assertNotSame(source, copy);

        // Not a Collection: walked once, then made read-only by size.
        Iterable<String> one = () -> new ArrayDeque<>(Collections.singleton("y")).iterator();
        assertEquals(Collections.singletonList("y"), CollectionsKt.toList(one));
        Iterable<String> none = () -> Collections.<String>emptyList().iterator();
        assertTrue(CollectionsKt.toList(none).isEmpty());
        // The lambda returns a new iterator on each call, so this Iterable can be walked more than
        // once if toList needs to.
        Iterable<String> three = () -> source.iterator();
        assertEquals(source, CollectionsKt.toList(three));
    }
}
