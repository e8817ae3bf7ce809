// Stand-in for the crash-reporting SDK's report paired with its session id.
package common;

public interface ReportWithSessionId {
    String getSessionId();
}
