// Stand-in for the crash-reporting SDK's TransportContext (a backend and its priority).
package runtime;

public class TransportContext {
}
