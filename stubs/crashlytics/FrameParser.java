// Stand-in for the crash-reporting SDK's parser of stack frames: reads one frame object into a map of its fields.
package crashlytics;

import java.util.LinkedHashMap;
import java.util.Map;

import serialization.ReportJsonTransform;

public final class FrameParser {
    public static final ReportJsonTransform.ObjectParser FRAMES = jsonReader -> {
        Map<String, String> frame = new LinkedHashMap<>();
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            frame.put(jsonReader.nextName(), jsonReader.nextString());
        }
        jsonReader.endObject();
        return frame;
    };
}
