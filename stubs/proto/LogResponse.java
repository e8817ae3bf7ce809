// Stand-in for the crash-reporting SDK's upload response.
package proto;

public class LogResponse {
    public long nextRequestWaitMillis;
}
