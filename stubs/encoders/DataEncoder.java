// Stand-in for the crash-reporting SDK's DataEncoder.
package encoders;

public interface DataEncoder {
}
