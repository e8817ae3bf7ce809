package coroutine.context;

/**
 * Key for a subtype element. Chained keys resolve to the first base that is not a ContextKey: C
 * built on B built on A gives A.
 */
abstract public class ContextKey <B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    public final a8.b_2<CoroutineContext.Element, E> safeCast;
    public final CoroutineContext.Key<?> topmostKey;

    public ContextKey(CoroutineContext.Key<B> baseKey, a8.b_2<? super CoroutineContext.Element, ? extends E> safeCast) {
        b8.d_2.e(baseKey, "baseKey");
        this.safeCast = (a8.b_2<CoroutineContext.Element, E>) (a8.b_2) safeCast;
        // a key built on another ContextKey shares that key's topmost key
        this.topmostKey = baseKey instanceof ContextKey ? ((ContextKey) baseKey).topmostKey : baseKey;
    }
}
