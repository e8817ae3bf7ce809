/*
 * Base class for a coroutine context element that holds only its key. Every lookup, fold, removal
 * and combination is delegated to the ElementDefaults helpers in CoroutineContext.Element, so a
 * subclass only supplies the key.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Defines a context element that doesn't have children.
 *
 * @param key a key for this context element.
 */
public abstract class ContextElement implements CoroutineContext.Element {
    private final CoroutineContext.Key<?> key;
    public ContextElement(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
    }
    @Override
    public CoroutineContext.Key<?> getKey() {
        return key;
    }
    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Returns this element when the given key equals its own, otherwise null.
        return CoroutineContext.Element.ElementDefaults.get(this, key);
    }
    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        // An element folds as a single item: the operation runs once, with initial and this
        // element.
        return CoroutineContext.Element.ElementDefaults.fold(this, initial, operation);
    }
    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Removing its own key leaves EmptyContext.INSTANCE; any other key returns this element
        // unchanged.
        return CoroutineContext.Element.ElementDefaults.minusKey(this, key);
    }
    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Adding EmptyContext returns this element. Otherwise the other context is folded onto
        // this one through PlusAccumulator, so elements of the argument replace ones with the same
        // key.
        return CoroutineContext.Element.ElementDefaults.plus(this, context);
    }
}
