/*
 * Robolectric checks of four crash-reporting helpers. They cover DeviceAware's device-type
 * detection from package-manager system features, the EVENTS_SOURCE JSON reader for a thread, and
 * ResultTask's grouping of metadata rows by event id. They also cover StringTask and
 * TaskDispatcher running SQL against an in-memory SQLite database. Each test feeds its helper
 * plain platform objects, such as a MatrixCursor or a JsonReader over a literal string, and checks
 * the values that come back.
 */
package crashlytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.JsonReader;

import java.io.StringReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import model.ThreadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import persistence.SQLiteEventStore;

import sqlite.SupportDatabase;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingPartsTest {

    @Test
    public void detectsDeviceTypeInOrderTvWatchAutoEmbedded() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        DeviceAware deviceAware = new DeviceAware(1);
        // With no hardware-type feature set, the type is empty.
        assertEquals("", deviceAware.detectDeviceType(context));
        packageManager.setSystemFeature("android.hardware.type.embedded", true);
        // Features are added one at a time and never cleared, so each check shows that the newly
        // added feature outranks the earlier ones: tv over watch over auto over embedded.
        assertEquals("embedded", deviceAware.detectDeviceType(context));
        packageManager.setSystemFeature("android.hardware.type.automotive", true);
        assertEquals("auto", deviceAware.detectDeviceType(context));
        packageManager.setSystemFeature("android.hardware.type.watch", true);
        assertEquals("watch", deviceAware.detectDeviceType(context));
        packageManager.setSystemFeature("android.hardware.type.television", true);
        assertEquals("tv", deviceAware.detectDeviceType(context));
    }

    @Test
    public void readsThreadAndNamesEveryMissingField() throws Exception {
        // The unknown "other" object is skipped whole, and frames holds the one parsed frame.
        ThreadInfo thread = (ThreadInfo) DeviceAware.EVENTS_SOURCE.readFrom(new JsonReader(new StringReader("{\"name\":\"main\",\"other\":{\"x\":1},\"importance\":4,\"frames\":[{\"pc\":7,\"symbol\":\"run\"}]}")));
        assertEquals("main", thread.name);
        assertEquals(4, thread.importance);
        assertEquals(1, thread.frames.items.size());

        IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> DeviceAware.EVENTS_SOURCE.readFrom(new JsonReader(new StringReader("{\"importance\":4}"))));
        // The message names each missing required property in turn; importance is present, so only
        // name and frames are listed.
        assertEquals("Missing required properties: name frames", error.getMessage());
    }

    @Test
    public void groupsMetadataRowsByEventId() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"event_id", "name", "value"});
        cursor.addRow(new Object[] {1L, "a", "x"});
        cursor.addRow(new Object[] {2L, "b", "y"});
        // A second row for event 1 after the row for event 2 shows that grouping is by id, not by
        // adjacent rows.
        cursor.addRow(new Object[] {1L, "c", "z"});
        Map<Long, Set<SQLiteEventStore.Metadata>> byEvent = new HashMap<>();
        new ResultTask(byEvent).apply(cursor);

        assertEquals(2, byEvent.size());
        Set<String> names = new HashSet<>();
        for (SQLiteEventStore.Metadata metadata : byEvent.get(1L)) {
            // The name column becomes Metadata.key.
            names.add(metadata.key + "=" + metadata.value);
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList("a=x", "c=z")), names);
        // Event 2 has a single entry.
        assertEquals("y", byEvent.get(2L).iterator().next().value);
    }

    @Test
    public void stringTaskAndTaskDispatcherRunTheirSql() {
        // A null path opens an in-memory database.
        SQLiteDatabase database = SQLiteDatabase.create(null);
        // StringTask runs its statement through the SupportDatabase wrapper.
        new StringTask("CREATE TABLE events (num_attempts INTEGER)", 0).apply(new SupportDatabase(database));
        database.execSQL("INSERT INTO events VALUES (3), (14), (15)");

        // TaskDispatcher takes the raw database rather than the wrapper.
        new TaskDispatcher("UPDATE events SET num_attempts = num_attempts + 1").apply(database);

        // Sorting in the subquery gives the joined string a fixed order.
        try (Cursor cursor = database.rawQuery("SELECT group_concat(num_attempts) FROM (SELECT num_attempts FROM events ORDER BY 1)", null)) {
            cursor.moveToFirst();
            assertEquals("4,15", cursor.getString(0));
        }
    }
}
