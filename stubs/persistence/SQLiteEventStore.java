// Stand-in for the crash-reporting SDK's SQLiteEventStore: its cursor helper, callback type and metadata row.
package persistence;

import android.database.Cursor;

import runtime.TransportContext;

public abstract class SQLiteEventStore {

    public interface Function {
        Object apply(Object obj);
    }

    public static final class Metadata {
        public final String key;
        public final String value;

        // The last argument is the SDK's constructor access marker; callers pass null.
        public Metadata(String key, String value, Object marker) {
            this.key = key;
            this.value = value;
        }
    }

    // Runs the function on the cursor and closes the cursor.
    public static Object tryWithCursor(Cursor cursor, Function function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public abstract Iterable<TransportContext> loadActiveContexts();
}
