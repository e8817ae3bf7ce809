/*
 * Implements the history DAO on a Room database with the same flow as the bookmark DAO. The
 * constructor compiles one insert adapter and two shared delete statements, one keyed by url and
 * one for the whole table. Each suspend method hands a Callable to CoroutinesRoom.execute. getAll
 * also reads SQLite's rowid into each entry's id and orders rows by timeStamp, newest first.
 */
package data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.browser.HistoryEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * SQL access for the History table, built like QuickAccessDaoImpl. A page visited again replaces
 * its row (url is the key), so it moves to the top of getAll.
 */
public final class HistoryDaoImpl implements HistoryDao {
   /**
    * Both shared statements are acquired once per call and released on every path of their
    * methods, so the compiled statement can be used again on the next call.
    */
   public final SharedSQLiteStatement __deleteAdapterOfDeleteAll;
   public final SharedSQLiteStatement __deleteAdapterOfDeleteByUrl;
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<HistoryEntry> insertionAdapter;

   public HistoryDaoImpl(RoomDatabase database) {
      this.__db = database;
      // Index 1 is title, 2 is url and 3 is timeStamp, matching the column list of createQuery.
      // Null strings become SQL NULL.
      this.insertionAdapter = new EntityInsertionAdapter(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            HistoryEntry entry = (HistoryEntry)entity;
            if(entry.title == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, entry.title);
            }

            if(entry.url == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, entry.url);
            }

            statement.bindLong(3, entry.timeStamp);
         }

         @Override
         public String createQuery() {
            // Replacing the row on a key collision is what turns a repeat visit into one row
            // carrying the new timeStamp, instead of a second row.
            return "INSERT OR REPLACE INTO `History` (`title`,`url`,`timeStamp`) VALUES (?,?,?)";
         }
      };
      this.__deleteAdapterOfDeleteByUrl = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM history WHERE url = ?";
         }
      };
      this.__deleteAdapterOfDeleteAll = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM history";
         }
      };
   }

   @Override
   public Object getAll(Continuation<? super List<HistoryEntry>> continuation) {
      // rowid is named on its own because * doesn't return SQLite's hidden rowid column. DESC puts
      // rows stamped 300, 100 and 200 out in the order 300, 200, 100.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT rowid, * FROM history ORDER BY timeStamp DESC", 0);
      CancellationSignal signal = new CancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<HistoryEntry>>() {
         @Override
         public List<HistoryEntry> call() throws Exception {
            Cursor cursor = DBUtil.query(HistoryDaoImpl.this.__db, query, false, null);

            ArrayList<HistoryEntry> list;
            try {
               // A column missing from the result throws here, before any row is read.
               int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowid");
               int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
               int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeStamp");
               list = new ArrayList<HistoryEntry>(cursor.getCount());
               while(cursor.moveToNext()) {
                  String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                  String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                  HistoryEntry entry = new HistoryEntry(title, url);
                  // timeStamp and id aren't constructor arguments, so they are set after the entry
                  // is built from title and url.
                  entry.timeStamp = cursor.getLong(timeStampIndex);
                  entry.id = cursor.getLong(idIndex);
                  list.add(entry);
               }
            } finally {
               // Runs even when a row fails to map, so the cursor is closed and the pooled query
               // goes back to Room.
               cursor.close();
               query.release();
            }

            return list;
         }
      }, continuation);
   }

   @Override
   public Object insert(final HistoryEntry entry, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            HistoryDaoImpl.this.__db.assertNotSuspendingTransaction();
            HistoryDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               HistoryDaoImpl.this.insertionAdapter.insert(entry);
               // If insert throws, the finally ends the transaction without this mark, so nothing
               // is written and the exception reaches the caller.
               HistoryDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               HistoryDaoImpl.this.__db.endTransaction();
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object deleteByUrl(final String url, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            SupportSQLiteStatement statement = HistoryDaoImpl.this.__deleteAdapterOfDeleteByUrl.acquire();
            // A null url binds NULL, and url = NULL matches no row, so nothing is deleted.
            if(url == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, url);
            }

            HistoryDaoImpl.this.__db.assertNotSuspendingTransaction();
            HistoryDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               HistoryDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } catch (Throwable error) {
               // An ended, unmarked transaction rolls the delete back; the statement is released
               // before rethrowing so it can be acquired again.
               HistoryDaoImpl.this.__db.endTransaction();
               HistoryDaoImpl.this.__deleteAdapterOfDeleteByUrl.release(statement);
               throw error;
            }

            HistoryDaoImpl.this.__db.endTransaction();
            HistoryDaoImpl.this.__deleteAdapterOfDeleteByUrl.release(statement);
            return result;
         }
      }, continuation);
   }

   @Override
   public Object deleteAll(Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // No argument is bound: the statement deletes every row of history, and an empty table
            // just deletes nothing.
            SupportSQLiteStatement statement = HistoryDaoImpl.this.__deleteAdapterOfDeleteAll.acquire();
            HistoryDaoImpl.this.__db.assertNotSuspendingTransaction();
            HistoryDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               HistoryDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } catch (Throwable error) {
               HistoryDaoImpl.this.__db.endTransaction();
               HistoryDaoImpl.this.__deleteAdapterOfDeleteAll.release(statement);
               throw error;
            }

            HistoryDaoImpl.this.__db.endTransaction();
            HistoryDaoImpl.this.__deleteAdapterOfDeleteAll.release(statement);
            return result;
         }
      }, continuation);
   }
}
