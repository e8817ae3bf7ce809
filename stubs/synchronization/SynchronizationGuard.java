// Stand-in for the crash-reporting SDK's SynchronizationGuard: only its critical-section callback.
package synchronization;

public interface SynchronizationGuard {

    interface CriticalSection {
        Object execute();
    }
}
