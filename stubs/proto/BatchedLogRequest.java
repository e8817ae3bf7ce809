// Stand-in for the crash-reporting SDK's batched upload request.
package proto;

public class BatchedLogRequest {
}
