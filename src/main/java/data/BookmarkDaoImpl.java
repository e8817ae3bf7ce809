/*
 * Implements the bookmark DAO on a Room database. The constructor compiles an insert adapter and a
 * reusable delete statement. Each suspend method wraps its SQL in a Callable that
 * CoroutinesRoom.execute runs away from the caller, and the caller resumes with the result. Reads
 * map each row's title and url columns to a QuickAccessItem. Writes run in a transaction that is
 * only marked successful after the statement has run, so a failure rolls back.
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

import app.browser.QuickAccessItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * SQL access for the Bookmark table, built like QuickAccessDaoImpl.
 */
public final class BookmarkDaoImpl implements BookmarkDao {
   /**
    * Compiled once and reused; every acquire must be matched by a release, which deleteByUrl does
    * on both its success and failure paths.
    */
   public final SharedSQLiteStatement __deleteAdapterOfDeleteByUrl;
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<QuickAccessItem> insertionAdapter;

   public BookmarkDaoImpl(RoomDatabase database) {
      this.__db = database;
      // bind fills the placeholders of createQuery in order: index 1 is title and index 2 is url,
      // and a null field is stored as SQL NULL.
      this.insertionAdapter = new EntityInsertionAdapter(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            QuickAccessItem item = (QuickAccessItem)entity;
            if(item.title == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, item.title);
            }

            if(item.url == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, item.url);
            }

         }

         @Override
         public String createQuery() {
            // OR REPLACE means an insert that collides with an existing unique or primary key
            // replaces that row instead of failing.
            return "INSERT OR REPLACE INTO `Bookmark` (`title`,`url`) VALUES (?,?)";
         }
      };
      this.__deleteAdapterOfDeleteByUrl = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM bookmark WHERE url = ?";
         }
      };
   }

   @Override
   public Object getAll(Continuation<? super List<QuickAccessItem>> continuation) {
      // The 0 is the number of bound arguments, since this query has no placeholders.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM bookmark", 0);
      CancellationSignal signal = new CancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<QuickAccessItem>>() {
         @Override
         public List<QuickAccessItem> call() throws Exception {
            Cursor cursor = DBUtil.query(BookmarkDaoImpl.this.__db, query, false, null);

            ArrayList<QuickAccessItem> list;
            try {
               // Indexes are looked up by name once, before the loop, and a missing column throws
               // instead of reading the wrong one.
               int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
               // An empty table gives an empty list, not null.
               list = new ArrayList<QuickAccessItem>(cursor.getCount());
               while(cursor.moveToNext()) {
                  String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                  String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                  list.add(new QuickAccessItem(title, url));
               }
            } finally {
               // Both run even when mapping a row throws, so the cursor is closed and the pooled
               // query goes back to Room.
               cursor.close();
               query.release();
            }

            return list;
         }
      }, continuation);
   }

   @Override
   public Object insert(final QuickAccessItem item, Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            BookmarkDaoImpl.this.__db.assertNotSuspendingTransaction();
            BookmarkDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               BookmarkDaoImpl.this.insertionAdapter.insert(item);
               // Without this mark endTransaction rolls the insert back; if insert throws, the
               // finally ends the transaction unmarked and the exception reaches the caller.
               BookmarkDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               BookmarkDaoImpl.this.__db.endTransaction();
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
            SupportSQLiteStatement statement = BookmarkDaoImpl.this.__deleteAdapterOfDeleteByUrl.acquire();
            // url = NULL is never true in SQL, so a null url deletes no rows.
            if(url == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, url);
            }

            BookmarkDaoImpl.this.__db.assertNotSuspendingTransaction();
            BookmarkDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               BookmarkDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } catch (Throwable error) {
               // The transaction ends unmarked, so the delete is rolled back, and the statement is
               // released before the error is rethrown.
               BookmarkDaoImpl.this.__db.endTransaction();
               BookmarkDaoImpl.this.__deleteAdapterOfDeleteByUrl.release(statement);
               throw error;
            }

            BookmarkDaoImpl.this.__db.endTransaction();
            BookmarkDaoImpl.this.__deleteAdapterOfDeleteByUrl.release(statement);
            return result;
         }
      }, continuation);
   }
}
