/*
 * Bundles several unrelated callbacks into one class, picked by the kind field: apply either lists
 * attached databases or queries transport contexts that own events, readFrom parses a thread JSON
 * object into a ThreadInfo, and detectDeviceType maps system features to a device-type label. Only
 * apply looks at kind; readFrom and detectDeviceType behave the same on every instance. The three
 * shared static instances differ only in kind, so callers choose a behaviour of apply by choosing
 * an instance.
 */
package crashlytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.JsonReader;

import function.Function;

import java.io.IOException;
import java.util.Objects;

import model.ImmutableList;
import model.ThreadInfo;

import persistence.SQLiteEventStore;

import platform.LibraryVersionComponent;

import serialization.ReportJsonTransform;

import sqlite.SupportDatabase;

import text.Strings;

public final class DeviceAware implements Function, SQLiteEventStore.Function, LibraryVersionComponent.VersionExtractor, ReportJsonTransform.ObjectParser {

    // Selects which of the wrapped operations this instance performs.
    public final int kind;
    /**
     * Kind 0 takes the attached-databases branch of apply; kinds 2 and 3 both fall to the default
     * branch and run the same context query.
     */
    public static final DeviceAware EVENTS_SOURCE = new DeviceAware(0);
    public static final DeviceAware CONTEXTS_SOURCE = new DeviceAware(2);
    public static final DeviceAware SESSION_SOURCE = new DeviceAware(3);

    public DeviceAware(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((SupportDatabase) obj).getAttachedDbs();
            default:
                SQLiteDatabase database = (SQLiteDatabase) obj;
                // The join keeps only contexts referenced by at least one event, and DISTINCT
                // returns each such context once even when it has many events;
                // JsResultCallback.CONTEXTS turns the cursor rows into the result.
                return SQLiteEventStore.tryWithCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]), JsResultCallback.CONTEXTS);
        }
    }

    @Override
    public Object readFrom(JsonReader jsonReader) throws IOException {
        jsonReader.beginObject();
        String name = null;
        Integer importance = null;
        ImmutableList frames = null;
        // Keys other than frames, name and importance are passed over with skipValue, which keeps
        // the reader positioned at the next name.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            switch (nextName) {
                case "frames":
                    frames = ReportJsonTransform.parseArray(jsonReader, FrameParser.FRAMES);
                    break;
                case "name":
                    String nextString = jsonReader.nextString();
                    Objects.requireNonNull(nextString, "Null name");
                    name = nextString;
                    break;
                case "importance":
                    importance = jsonReader.nextInt();
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        // Every absent field is appended to one message, so an object with only frames fails with
        // "Missing required properties: name importance".
        String missing = name == null ? " name" : "";
        if (importance == null) {
            missing = Strings.concat(missing, " importance");
        }
        if (frames == null) {
            missing = Strings.concat(missing, " frames");
        }
        if (missing.isEmpty()) {
            return new ThreadInfo(name, importance, frames, null);
        }
        throw new IllegalStateException(Strings.concat("Missing required properties:", missing));
    }

    @Override
    public String detectDeviceType(Object obj) {
        Context context = (Context) obj;
        int sdkInt = Build.VERSION.SDK_INT;
        // Checks run in a fixed priority order: tv, then watch, then auto (only from API 23), then
        // embedded (only from API 26); a device that has none of these features, or is below those
        // levels, gets an empty label.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : context.getPackageManager().hasSystemFeature("android.hardware.type.watch") ? "watch" : (sdkInt < Build.VERSION_CODES.M || !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) ? (sdkInt < Build.VERSION_CODES.O || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded" : "auto";
    }
}
