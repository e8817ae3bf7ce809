package coroutine.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public interface CoroutineContext {
    /**
     * Key for the elements of [CoroutineContext]. [E] is a subtype of [Element] that can be in the
     * context with this key.
     */
    interface Key<E extends Element> { }

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context
     * by itself.
     */
    interface Element extends CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        CoroutineContext.Key<?> getKey();
        /**
         * Lets a single element act as a one-entry context.
         */
        final class ElementDefaults {
            /**
             * Returns the element if this element's [key] matches the given [key], or `null` otherwise.
             */
            public static <E extends Element> E get(Element element, CoroutineContext.Key<E> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Keys are compared with Intrinsics.areEqual; the element itself is returned only on
                // a match.
                return Intrinsics.areEqual(element.getKey(), key) ? (E) element : null;
            }
            public static <R> R fold(Element element, R initial, Function2<? super R, ? super Element, ? extends R> operation) {
                Intrinsics.checkNotNullParameter(operation, "operation");
                // A lone element applies the operation exactly once, to initial and itself.
                return operation.invoke(initial, element);
            }
            public static CoroutineContext minusKey(Element element, CoroutineContext.Key<?> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Removing the element's own key leaves EmptyContext; any other key leaves it
                // unchanged.
                return Intrinsics.areEqual(element.getKey(), key) ? EmptyContext.INSTANCE : element;
            }
            public static CoroutineContext plus(Element element, CoroutineContext context) {
                Intrinsics.checkNotNullParameter(context, "context");
                // Adding the empty context returns this element; otherwise the other context's
                // elements are folded onto it, so on a duplicate key the right-hand element wins.
                return context == EmptyContext.INSTANCE ? element : context.fold(element, PlusAccumulator.INSTANCE);
            }
        }
        @Override
        public <E extends Element> E get(CoroutineContext.Key<E> key);
    }
    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public <E extends Element> E get(CoroutineContext.Key<E> key);

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to the current accumulator value and each element of this context.
     */
    public <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation);

    /**
     * Returns a context containing elements from this context and elements from other [context].
     * The elements from this context with the same key as in the other one are dropped.
     */
    public CoroutineContext plus(CoroutineContext context);

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    public CoroutineContext minusKey(CoroutineContext.Key<?> key);
}
