// Stand-in for the crash-reporting SDK's Deferred: only its handler callback.
package inject;

public interface Deferred {

    interface DeferredHandler {
        void onDeferredAvailable(Provider provider);
    }
}
