/*
 * Merge step used when one context is folded into another: each element of the added context is
 * applied to the accumulated left context. An element on the left with the same key is dropped. An
 * interceptor already on the left is moved to the outer end of the CombinedContext.
 */
package coroutine.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlusAccumulator extends Lambda implements Function2 {
    public PlusAccumulator() {
        super(2);
    }
    @Override
    public Object invoke(Object accValue, Object elementValue) {
        CoroutineContext left;
        CoroutineContext.Element element;
        left = (CoroutineContext) accValue;
        element = (CoroutineContext.Element) elementValue;
        Intrinsics.checkNotNullParameter(left, "acc");
        Intrinsics.checkNotNullParameter(element, "element");

        /*
         * The element replaces any element of the left context with the same key
         */
        final CoroutineContext remaining = left.minusKey(element.getKey());
        if (remaining == EmptyContext.INSTANCE) {
            // The left held only an element with the same key, so the new element alone is the
            // result.
            return element;
        }
        /*
         * The interceptor is always kept last
         */
        final Interceptor interceptor = (Interceptor) remaining.get(Interceptor.InterceptorKey.INSTANCE);

        // If the new element is itself the interceptor, the old one was removed above and this
        // branch puts the new one last.
        if (interceptor == null) {
            return new CombinedContext(remaining, element);
        }

        final CoroutineContext withoutInterceptor = remaining.minusKey(Interceptor.InterceptorKey.INSTANCE);
        if (withoutInterceptor == EmptyContext.INSTANCE) {
            return new CombinedContext(element, interceptor);
        }
        // Example: the left is [A, I] and B is added, giving CombinedContext(CombinedContext(A,
        // B), I).
        return new CombinedContext(new CombinedContext(withoutInterceptor, element), interceptor);
    }

    /**
     * Holds no state, so one shared instance serves every fold.
     */
    public static final PlusAccumulator INSTANCE = new PlusAccumulator();
}
