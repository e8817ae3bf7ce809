// Stand-in for the crash-reporting SDK's CctTransportBackend: the settings and request/response types its upload uses.
package cct;

import java.net.URL;

import encoders.DataEncoder;

import proto.BatchedLogRequest;

public class CctTransportBackend {
    public int readTimeout;
    public DataEncoder dataEncoder;

    public static final class HttpRequest {
        public URL url;
        public String apiKey;
        public BatchedLogRequest requestBody;
    }

    public static final class HttpResponse {
        public final int code;
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
