package coroutine.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import kotlin.coroutines.Continuation;

import org.junit.Test;

public class CombinedContextTest {

    static final class Named extends ContextElement {
        final String name;

        Named(CoroutineContext.Key<?> key, String name) {
            super(key);
            this.name = name;
        }
    }

    static final class TestInterceptor extends ContextElement implements Interceptor {
        TestInterceptor() {
            super(Interceptor.InterceptorKey.INSTANCE);
        }

        @Override
        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            return (Continuation<T>) continuation;
        }

        @Override
        public void releaseContinuation(Continuation<?> continuation) {
        }
    }

    /**
     * Two separate key objects, so elements under them sit side by side rather than replace one
     * another.
     */
    static final CoroutineContext.Key<Named> KEY_A = new CoroutineContext.Key<Named>() { };
    static final CoroutineContext.Key<Named> KEY_B = new CoroutineContext.Key<Named>() { };

    private static String names(CoroutineContext context) {
        // fold starts from an empty string and appends each label in the order in which it visits
        // the elements.
        return context.fold("", (acc, element) -> acc + (element instanceof Named ? ((Named) element).name : "I"));
    }

    @Test
    public void plusReplacesSameKeyKeepsInterceptorLastAndFoldsLeftToRight() {
        Named a = new Named(KEY_A, "a");
        Named b = new Named(KEY_B, "b");
        TestInterceptor interceptor = new TestInterceptor();

        // Adding to the empty context, or adding the empty context, gives back the element itself
        // rather than a wrapper.
        assertSame(a, EmptyContext.INSTANCE.plus(a));
        assertSame(a, a.plus(EmptyContext.INSTANCE));
        assertEquals("ab", names(a.plus(b)));
        // Removing one key from a pair leaves the other element itself.
        assertSame(b, b.plus(a).minusKey(KEY_A));
        Named a2 = new Named(KEY_A, "c");
        // Under the same key, the newer element replaces the older one.
        assertSame(a2, a.plus(a2));
        // a is dropped and c joins after b, giving "bc" rather than "cb".
        assertEquals("bc", names(a.plus(b).plus(a2)));

        // The interceptor is placed last even when it is added first.
        assertEquals("aI", names(interceptor.plus(a)));
        CoroutineContext all = a.plus(interceptor).plus(b);
        // a, then the interceptor, then b folds as "abI": b goes ahead of the interceptor.
        assertEquals("abI", names(all));
        assertSame(interceptor, all.get(Interceptor.InterceptorKey.INSTANCE));
        assertSame(a, all.get(KEY_A));
        // A key that is not present gives null.
        assertNull(a.plus(interceptor).get(KEY_B));

        assertEquals("aI", names(all.minusKey(KEY_B)));
        // Removing every key leaves the EmptyContext singleton.
        assertSame(EmptyContext.INSTANCE, all.minusKey(KEY_A).minusKey(KEY_B).minusKey(Interceptor.InterceptorKey.INSTANCE));
    }

    @Test
    public void contextKeyKeepsTopmostBaseKey() {
        CoroutineContext.Key<CoroutineContext.Element> base = new CoroutineContext.Key<CoroutineContext.Element>() { };
        // Each ContextKey takes a base key and a cast that gives null for elements of other types.
        ContextKey<CoroutineContext.Element, Named> middle = new ContextKey<CoroutineContext.Element, Named>(base, e -> e instanceof Named ? (Named) e : null) { };
        ContextKey<Named, Named> top = new ContextKey<Named, Named>(middle, e -> e instanceof Named ? (Named) e : null) { };
        assertSame(base, middle.topmostKey);
        // top's base is middle, yet its topmostKey follows the chain through to base.
        assertSame(base, top.topmostKey);
    }
}
