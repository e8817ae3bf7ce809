/*
 * Context with no elements. get always returns null, plus returns its argument, minusKey returns
 * this, and fold returns the initial value without calling the operation.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {

    public static final EmptyContext INSTANCE = new EmptyContext();

    @Override
    public  <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return initial;
    }

    public int hashCode() {
        // A fixed 0, since there are no elements to hash.
        return 0;
    }

    public String toString() {
        // The text reads as the Kotlin empty context rather than this class name.
        return "EmptyCoroutineContext";
    }

    // Deserializing gives back INSTANCE, so it stays the only instance.
    private Object readResolve() {
        return INSTANCE;
    }
}
