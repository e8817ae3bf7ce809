// Stand-in for the crash-reporting SDK's upload response parser; the response format is the SDK's, so it is not read here.
package proto;

import java.io.Reader;

public final class LogResponseParser {
    public static LogResponse parse(Reader reader) {
        throw new UnsupportedOperationException("upload responses are read by the crash-reporting SDK");
    }
}
