// Stand-in for the crash-reporting SDK's TransportContext (a backend and its priority).
package runtime;

public class TransportContext {
    public final String backendName;
    public final int priority;

    public TransportContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }
}
