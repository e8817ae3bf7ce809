/*
 * Stores and loads saved tabs through Room as suspend functions, each method handing a Callable
 * and the continuation to CoroutinesRoom.execute. insertAll writes a whole list through one
 * prepared INSERT OR REPLACE adapter, and deleteAll empties the table through a shared DELETE
 * statement. Both run inside a transaction that their callable begins and ends. getAll reads every
 * row outside a transaction and turns each into a TabMinimal, decoding the two flags from
 * integers.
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

public final class TabMinimalDaoImpl implements TabMinimalDao {
   /**
    * One compiled DELETE shared across calls; each acquire must be paired with a release.
    */
   public final SharedSQLiteStatement __deleteAdapterOfDeleteAll;
   public final RoomDatabase __db;
   public final EntityInsertionAdapter<TabMinimal> insertionAdapter;

   public TabMinimalDaoImpl(RoomDatabase database) {
      this.__db = database;
      // Binds the five columns in the order of createQuery: id, title, url, isHomePage, isDesktop.
      this.insertionAdapter = new EntityInsertionAdapter(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, Object entity) {
            TabMinimal tab = (TabMinimal)entity;
            statement.bindLong(1, tab.id);
            if(tab.title == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, tab.title);
            }

            if(tab.url == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, tab.url);
            }

            // SQLite has no boolean type, so each flag is stored as 1 or 0; the same variable is
            // reused for both flags.
            byte flag;
            if(tab.isHomePage) {
               flag = 1;
            } else {
               flag = 0;
            }

            statement.bindLong(4, flag);
            if(tab.isDesktop) {
               flag = 1;
            } else {
               flag = 0;
            }

            statement.bindLong(5, flag);
         }

         @Override
         public String createQuery() {
            // nullif(?, 0) turns a bound id of 0 into NULL and passes any other id through. OR
            // REPLACE lets a row that clashes on a unique constraint replace the existing one.
            return "INSERT OR REPLACE INTO `TabMinimal` (`id`,`title`,`url`,`isHomePage`,`isDesktop`) VALUES (nullif(?, 0),?,?,?,?)";
         }
      };
      this.__deleteAdapterOfDeleteAll = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            // No WHERE clause and no arguments, so it removes every row and needs no binding.
            return "DELETE FROM tabminimal";
         }
      };
   }

   @Override
   public Object deleteAll(Continuation<? super Unit> continuation) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            SupportSQLiteStatement statement = TabMinimalDaoImpl.this.__deleteAdapterOfDeleteAll.acquire();
            TabMinimalDaoImpl.this.__db.assertNotSuspendingTransaction();
            TabMinimalDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               statement.executeUpdateDelete();
               TabMinimalDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } catch (Throwable error) {
               // Ends the transaction without marking success, so the delete is rolled back. It
               // then unlocks the statement before rethrowing.
               TabMinimalDaoImpl.this.__db.endTransaction();
               TabMinimalDaoImpl.this.__deleteAdapterOfDeleteAll.release(statement);
               throw error;
            }

            // setTransactionSuccessful() ran above, so this commits the delete.
            TabMinimalDaoImpl.this.__db.endTransaction();
            // unlock the shared statement so it can be reused
            TabMinimalDaoImpl.this.__deleteAdapterOfDeleteAll.release(statement);

            return result;
         }
      }, continuation);
   }

   @Override
   public Object getAll(Continuation<? super List<TabMinimal>> continuation) {
      // A query without arguments, taken from a pool and returned by release() in the finally
      // block.
      final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM tabminimal", 0);
      CancellationSignal signal = new CancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, signal, new Callable<List<TabMinimal>>() {
         @Override
         public List<TabMinimal> call() throws Exception {
            Cursor cursor = DBUtil.query(TabMinimalDaoImpl.this.__db, query, false, null);

            ArrayList<TabMinimal> list;
            try {
               // Each lookup throws before any row is read if the result lacks that column.
               int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
               int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
               int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
               int homePageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isHomePage");
               int desktopIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isDesktop");
               list = new ArrayList<TabMinimal>(cursor.getCount());
               while(cursor.moveToNext()) {
                  int id = cursor.getInt(idIndex);
                  String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                  String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                  // Any non-zero integer counts as true, matching the 1 or 0 written by bind.
                  boolean isHomePage = cursor.getInt(homePageIndex) != 0;
                  boolean isDesktop = cursor.getInt(desktopIndex) != 0;
                  // NULL in title or url makes the TabMinimal constructor throw and ends the read.
                  // An empty table gives an empty list.
                  list.add(new TabMinimal(id, title, url, isHomePage, isDesktop));
               }
            } finally {
               // Runs even when mapping throws, so the cursor is closed and the query is returned
               // to the pool.
               cursor.close();
               query.release();
            }

            return list;
         }
      }, continuation);
   }

   @Override
   public Object insertAll(final List<TabMinimal> tabs, Continuation<? super Unit> continuation) {
      // Passing true runs the callable in a transaction context.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         @Override
         public Unit call() throws Exception {
            TabMinimalDaoImpl.this.__db.assertNotSuspendingTransaction();
            TabMinimalDaoImpl.this.__db.beginTransaction();

            Unit result;
            try {
               // binds and runs every tab through one shared insert statement
               // One statement serves the whole list and is released even if a tab fails. In that
               // case setTransactionSuccessful() is skipped and only endTransaction() runs.
               // An empty list executes nothing but still reaches setTransactionSuccessful().
               TabMinimalDaoImpl.this.insertionAdapter.insert(tabs);

               TabMinimalDaoImpl.this.__db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               // endTransaction() closes the begun work on every path, including failures in insert(tabs).
               TabMinimalDaoImpl.this.__db.endTransaction();
            }

            return result;
         }
      }, continuation);
   }
}
