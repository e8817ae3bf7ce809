/*
 * Stores and loads QuickAccess rows through Room as suspend functions. Each method wraps its
 * database work in a Callable and hands it, with the continuation, to CoroutinesRoom.execute.
 * insert binds the entity through a prepared INSERT OR REPLACE adapter, and deleteByUrl uses a
 * shared DELETE statement; both run inside a transaction that the callable begins and ends. getAll
 * runs outside a transaction and maps every cursor row to a new object. The insert and delete
 * statements are built once in the constructor and shared by all calls.
 */
package app.browser;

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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class QuickAccessDaoImpl implements QuickAccessDao {
   /**
    * One compiled DELETE shared across calls; each use must acquire it and release it again
    * afterwards.
    */
   public final SharedSQLiteStatement __deleteAdapterOfDeleteByUrl;
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<QuickAccess> insertionAdapter;

   public QuickAccessDaoImpl(RoomDatabase database) {
      this.__db = database;
      // Positions 1 and 2 follow the column order in createQuery: title first, then url.
      this.insertionAdapter = new EntityInsertionAdapter(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            QuickAccess quickAccess = (QuickAccess)entity;
            // A null field is bound as SQL NULL instead of failing here.
            if(quickAccess.title == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, quickAccess.title);
            }

            if(quickAccess.url == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, quickAccess.url);
            }

         }

         @Override
         public String createQuery() {
            // With OR REPLACE, a row that clashes with an existing one on a unique constraint
            // replaces it instead of raising an error.
            return "INSERT OR REPLACE INTO `QuickAccess` (`title`,`url`) VALUES (?,?)";
         }
      };
      this.__deleteAdapterOfDeleteByUrl = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // Removes every row whose url matches, and finding no match is not an error. A null
            // argument binds NULL, which equals nothing in SQL, so it deletes no rows.
            return "DELETE FROM quickaccess WHERE url = ?";
         }
      };
   }

   @Override
   public Object deleteByUrl(final String url, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            // Takes the shared statement for this call; it stays locked until release.
            SupportSQLiteStatement statement = QuickAccessDaoImpl.this.__deleteAdapterOfDeleteByUrl.acquire();
            if(url == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, url);
            }

            QuickAccessDaoImpl.this.__db.assertNotSuspendingTransaction();
            QuickAccessDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               // Marks the work for commit; endTransaction() without this call rolls the work
               // back.
               QuickAccessDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } catch (Throwable error) {
               // On failure endTransaction() still runs, then the statement is handed back before the error is
               // rethrown.
               QuickAccessDaoImpl.this.__db.endTransaction();
               QuickAccessDaoImpl.this.__deleteAdapterOfDeleteByUrl.release(statement);
               throw error;
            }

            QuickAccessDaoImpl.this.__db.endTransaction();
            // unlock the shared statement so it can be reused
            QuickAccessDaoImpl.this.__deleteAdapterOfDeleteByUrl.release(statement);

            return result;
         }
      }, continuation);
   }

   @Override
   public Object getAll(Continuation<? super List<QuickAccess>> continuation) {
      // A query with no bind arguments, taken from a pool and returned by release() in the finally
      // block.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM quickaccess", 0);
      // Lets cancelling the coroutine cancel the running query.
      CancellationSignal signal = new CancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<QuickAccess>>() {
         @Override
         public List<QuickAccess> call() throws Exception {
            Cursor cursor = DBUtil.query(QuickAccessDaoImpl.this.__db, query, false, null);

            ArrayList<QuickAccess> list;
            try {
               // Both lookups throw before any row is read if the result lacks the column.
               int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
               list = new ArrayList<QuickAccess>(cursor.getCount());
               while(cursor.moveToNext()) {
                  String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                  String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                  // A row with NULL in title or url makes the QuickAccess constructor throw, which
                  // ends the whole read with that exception. An empty table gives an empty list.
                  list.add(new QuickAccess(title, url));
               }
            } finally {
               cursor.close();
               query.release();
            }

            return list;
         }
      }, continuation);
   }

   @Override
   public Object insert(final QuickAccess quickAccess, Continuation<? super Unit> continuation) {
      // Passing true runs the callable in a transaction context.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            QuickAccessDaoImpl.this.__db.assertNotSuspendingTransaction();
            QuickAccessDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               // endTransaction() in the finally runs whether or not the insert throws, so the begun work is
               // always closed.
               QuickAccessDaoImpl.this.insertionAdapter.insert(quickAccess);
               QuickAccessDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               QuickAccessDaoImpl.this.__db.endTransaction();
            }

            return result;
         }
      }, continuation);
   }
}
