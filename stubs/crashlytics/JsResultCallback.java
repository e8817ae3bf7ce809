// Stand-in for the crash-reporting SDK's reader of transport-context rows (_id, backend_name, priority, extras).
package crashlytics;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import persistence.SQLiteEventStore;
import runtime.TransportContext;

public final class JsResultCallback {
    public static final SQLiteEventStore.Function CONTEXTS = obj -> {
        Cursor cursor = (Cursor) obj;
        List<TransportContext> contexts = new ArrayList<>();
        while (cursor.moveToNext()) {
            contexts.add(new TransportContext(cursor.getString(1), cursor.getInt(2)));
        }
        return contexts;
    };
}
