// Stand-in for the crash-reporting SDK's EncodingException.
package encoders;

public class EncodingException extends Exception {
}
