/*
 * Context element that wraps continuations and releases them. A context finds it under
 * InterceptorKey.INSTANCE.
 */
package coroutine.context;

import kotlin.coroutines.Continuation;

/**
 * Context element that intercepts continuations.
 */
public interface Interceptor extends CoroutineContext.Element {
    /**
     * PlusAccumulator looks up and removes the interceptor with this key to place it last in a
     * combined context.
     */
    final class InterceptorKey implements CoroutineContext.Key<Interceptor> {

        public static final Interceptor.InterceptorKey INSTANCE = new Interceptor.InterceptorKey();
    }

     <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    void releaseContinuation(Continuation<?> continuation);

}
