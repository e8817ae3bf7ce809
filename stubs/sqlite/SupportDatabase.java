// Stand-in for the crash-reporting SDK's database wrapper: passes calls to the framework database.
package sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import java.util.List;

public class SupportDatabase {
    public final SQLiteDatabase database;

    public SupportDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public List<Pair<String, String>> getAttachedDbs() {
        return database.getAttachedDbs();
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }
}
