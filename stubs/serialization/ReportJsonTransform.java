// Stand-in for the crash-reporting SDK's ReportJsonTransform: its object parser type and array reader.
package serialization;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.ImmutableList;

public final class ReportJsonTransform {

    public interface ObjectParser {
        Object readFrom(JsonReader jsonReader) throws IOException;
    }

    // Reads a JSON array, each item with the given parser.
    public static ImmutableList parseArray(JsonReader jsonReader, ObjectParser parser) throws IOException {
        List<Object> items = new ArrayList<>();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            items.add(parser.readFrom(jsonReader));
        }
        jsonReader.endArray();
        return new ImmutableList(items);
    }
}
