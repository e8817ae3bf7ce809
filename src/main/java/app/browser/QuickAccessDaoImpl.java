package app.browser;

import android.database.Cursor;
import android.os.CancellationSignal;

import crashlytics.d0_2;
import crashlytics.f0_2;
import crashlytics.h0_2;
import crashlytics.n_2;
import crashlytics.q_2;
import f1.b_2;
import f1.c_2;
import g1.f_2;
import s7.i_2;
import coroutine.context.d_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * SQL access for the QuickAccess table on the given database. The adapters are built once here and
 * reused by every call.
 */
public final class QuickAccessDaoImpl implements QuickAccessDao {
   public final h0_2 __deleteAdapterOfDeleteByUrl;
   public final d0_2 __db;
   public final q_2<QuickAccess> insertionAdapter;

   public QuickAccessDaoImpl(d0_2 database) {
      this.__db = database;
      this.insertionAdapter = new q_2(database) {
         @Override
         public void e(f_2 statement, Object entity) {
            // Parameter indexes start at 1 and must follow the column order in the INSERT text
            // below.
            QuickAccess quickAccess = (QuickAccess)entity;
            if(quickAccess.title == null) {
               statement.s(1);
            } else {
               statement.o(1, quickAccess.title);
            }

            if(quickAccess.url == null) {
               statement.s(2);
            } else {
               statement.o(2, quickAccess.url);
            }

         }

         @Override
         public String c() {
            // On a conflict with a unique or primary key, the old row is replaced instead of the
            // insert failing.
            return "INSERT OR REPLACE INTO `QuickAccess` (`title`,`url`) VALUES (?,?)";
         }
      };
      this.__deleteAdapterOfDeleteByUrl = new h0_2(database) {
         @Override
         public String c() {
            return "DELETE FROM quickaccess WHERE url = ?";
         }
      };
   }

   @Override
   public Object deleteByUrl(final String url, d_2<? super i_2> continuation) {
      return n_2.b(this.__db, true, new Callable<i_2>() {
         @Override
         public i_2 call() throws Exception {
            // All calls share this delete statement, so it is taken here and handed back on both
            // exit paths below.
            f_2 statement = QuickAccessDaoImpl.this.__deleteAdapterOfDeleteByUrl.a();
            String value = url;
            if(value == null) {
               statement.s(1);
            } else {
               statement.o(1, value);
            }

            QuickAccessDaoImpl.this.__db.a();
            QuickAccessDaoImpl.this.__db.g();

            i_2 result;
            try {
               statement.p();
               QuickAccessDaoImpl.this.__db.l();
               result = i_2.a;
            } catch (Throwable error) {
               // On failure h() still runs, then the statement is handed back before the error is
               // rethrown.
               QuickAccessDaoImpl.this.__db.h();
               QuickAccessDaoImpl.this.__deleteAdapterOfDeleteByUrl.d(statement);
               throw error;
            }

            QuickAccessDaoImpl.this.__db.h();
            // unlock the shared statement so it can be reused
            h0_2 deleteAdapter = QuickAccessDaoImpl.this.__deleteAdapterOfDeleteByUrl;
            if(statement == deleteAdapter.c) {
               deleteAdapter.a.set(false);
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object getAll(d_2<? super List<QuickAccess>> continuation) {
      // Zero bound arguments. The query object is released in the finally below.
      final f0_2 query = f0_2.a("SELECT * FROM quickaccess", 0);
      CancellationSignal signal = new CancellationSignal();
      return n_2.a(this.__db, false, signal, new Callable<List<QuickAccess>>() {
         @Override
         public List<QuickAccess> call() throws Exception {
            Cursor cursor = c_2.c(QuickAccessDaoImpl.this.__db, query, false, (CancellationSignal)null);

            ArrayList<QuickAccess> list;
            try {
               // Column indexes are looked up by name once, before the loop.
               int titleIndex = b_2.a(cursor, "title");
               int urlIndex = b_2.a(cursor, "url");
               // An empty table yields an empty list, never null.
               list = new ArrayList<QuickAccess>(cursor.getCount());
               while(cursor.moveToNext()) {
                  String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                  String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                  list.add(new QuickAccess(title, url));
               }
            } finally {
               // The cursor and the query are released even if building a row throws.
               cursor.close();
               query.b();
            }

            return list;
         }
      }, continuation);
   }

   @Override
   public Object insert(final QuickAccess quickAccess, d_2<? super i_2> continuation) {
      return n_2.b(this.__db, true, new Callable<i_2>() {
         @Override
         public i_2 call() throws Exception {
            QuickAccessDaoImpl.this.__db.a();
            QuickAccessDaoImpl.this.__db.g();

            i_2 result;
            try {
               // h() in the finally runs whether or not the insert throws, so the begun work is
               // always closed.
               QuickAccessDaoImpl.this.insertionAdapter.f(quickAccess);
               QuickAccessDaoImpl.this.__db.l();
               result = i_2.a;
            } finally {
               QuickAccessDaoImpl.this.__db.h();
            }

            return result;
         }
      }, continuation);
   }
}
