// Stand-in for the crash-reporting SDK's parser of stack frames; the frame format is the SDK's, so it is not read here.
package crashlytics;

import serialization.ReportJsonTransform;

public final class FrameParser {
    public static final ReportJsonTransform.ObjectParser FRAMES = jsonReader -> {
        throw new UnsupportedOperationException("stack frames are read by the crash-reporting SDK");
    };
}
