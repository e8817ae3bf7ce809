/*
 * Key for a subtype of elements stored under a base key. It keeps a cast function and the root key
 * of its chain.
 */
package coroutine.context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

abstract public class ContextKey <B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    /**
     * Stored with an unchecked cast from the wider parameter type.
     */
    public final Function1<CoroutineContext.Element, E> safeCast;
    /**
     * Example: A built on plain key K, B built on A and C built on B all end with K as topmostKey.
     */
    public final CoroutineContext.Key<?> topmostKey;

    public ContextKey(CoroutineContext.Key<B> baseKey, Function1<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        this.safeCast = (Function1<CoroutineContext.Element, E>) (Function1) safeCast;
        // a key built on another ContextKey shares that key's topmost key
        this.topmostKey = baseKey instanceof ContextKey ? ((ContextKey) baseKey).topmostKey : baseKey;
    }
}
