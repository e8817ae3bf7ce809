// Stand-in for the crash-reporting SDK's JSON encoder; the encoding itself is the SDK's.
package json;

import java.io.IOException;
import java.io.Writer;

import encoders.DataEncoder;
import encoders.EncodingException;

public interface JsonDataEncoder extends DataEncoder {
    void encode(Object value, Writer writer) throws IOException, EncodingException;
}
