package coroutine.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Fold step used by plus: merges the accumulated left context with one incoming element.
 */
public final class PlusAccumulator extends Lambda implements Function2 {
    public PlusAccumulator() {
        super(2);
    }
    @Override
    public Object invoke(Object accValue, Object elementValue) {
        CoroutineContext left;
        CoroutineContext accumulated;
        left = (CoroutineContext) accValue;
        accumulated = (CoroutineContext) elementValue;
        Intrinsics.checkNotNullParameter(left, "acc");
        Intrinsics.checkNotNullParameter(accumulated, "element");

        /*
         * The element replaces any element of the left context with the same key
         */
        final CoroutineContext minusKey = left.minusKey(((CoroutineContext.Element)accumulated).getKey());
        // The left side held only the replaced key, so the element alone is the result.
        if (minusKey == EmptyContext.INSTANCE) {
            return accumulated;
        }
        /*
         * The interceptor is always kept last
         */
        final int DEFAULT_FLAG = Interceptor.DEFAULT_FLAG;
        final Interceptor interceptor = (Interceptor) minusKey.get(Interceptor.InterceptorKey.INSTANCE);

        if (interceptor == null) {
            return new CombinedContext(minusKey, (CoroutineContext.Element) accumulated);
        }

        final CoroutineContext minusKey2 = minusKey.minusKey(Interceptor.InterceptorKey.INSTANCE);
        // The interceptor was the only remaining element: result is the element, then the
        // interceptor.
        if (minusKey2 == EmptyContext.INSTANCE) {
            return new CombinedContext((CoroutineContext.Element)accumulated, interceptor);
        }
        // Example: left [A, I] plus B gives [A, B, I], keeping the interceptor last.
        return new CombinedContext(new CombinedContext(minusKey2, (CoroutineContext.Element) accumulated), interceptor);
    }

    public static final PlusAccumulator INSTANCE = new PlusAccumulator();
}
