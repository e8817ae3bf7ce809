// Stand-in for the crash-reporting SDK's reader of transport-context rows; the rows' format is the SDK's, so it is not read here.
package crashlytics;

import persistence.SQLiteEventStore;

public final class JsResultCallback {
    public static final SQLiteEventStore.Function CONTEXTS = cursor -> {
        throw new UnsupportedOperationException("transport contexts are read by the crash-reporting SDK");
    };
}
