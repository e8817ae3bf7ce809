package coroutine.context;

import kotlin.coroutines.Continuation;

/**
 * Context element that intercepts continuations.
 */
public interface Interceptor extends CoroutineContext.Element {
    /**
     * Always 0 here, since defaultFlag returns a constant.
     */
    int DEFAULT_FLAG = defaultFlag();

    static int defaultFlag() {
        return 0;
    }

    /**
     * One shared key instance; interceptors are looked up and removed through it.
     */
    final class InterceptorKey implements CoroutineContext.Key<Interceptor> {

        public static final Interceptor.InterceptorKey INSTANCE = new Interceptor.InterceptorKey();
    }

     <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation);

    void releaseContinuation(Continuation<?> continuation);

}
