// Stand-in for the crash-reporting SDK's WorkScheduler.
package scheduling;

import runtime.TransportContext;

public interface WorkScheduler {
    void schedule(TransportContext transportContext, int attemptNumber);
}
