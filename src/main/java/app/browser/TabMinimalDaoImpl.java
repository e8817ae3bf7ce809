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
 * SQL access for the TabMinimal table. Like QuickAccessDaoImpl, it builds its adapters once in the
 * constructor.
 */
public final class TabMinimalDaoImpl implements TabMinimalDao {
   public final h0_2 __deleteAdapterOfDeleteAll;
   public final d0_2 __db;
   public final q_2<TabMinimal> insertionAdapter;

   public TabMinimalDaoImpl(d0_2 database) {
      this.__db = database;
      this.insertionAdapter = new q_2(database) {
         @Override
         public void e(f_2 statement, Object entity) {
            TabMinimal tab = (TabMinimal)entity;
            // Bind positions 1 to 5 follow the column list in the INSERT text below. Reordering
            // only one side shifts values into the wrong columns.
            statement.G(1, (long)tab.id);
            if(tab.title == null) {
               statement.s(2);
            } else {
               statement.o(2, tab.title);
            }

            if(tab.url == null) {
               statement.s(3);
            } else {
               statement.o(3, tab.url);
            }

            byte flag;
            // Booleans are stored as 1 or 0. getAll turns any non-zero value back into true.
            if(tab.isHomePage) {
               flag = 1;
            } else {
               flag = 0;
            }

            statement.G(4, (long)flag);
            if(tab.isDesktop) {
               flag = 1;
            } else {
               flag = 0;
            }

            statement.G(5, (long)flag);
         }

         @Override
         public String c() {
            // nullif binds an id of 0 as NULL, so 0 means no id has been assigned. On a key
            // conflict the existing row is replaced rather than the insert failing.
            return "INSERT OR REPLACE INTO `TabMinimal` (`id`,`title`,`url`,`isHomePage`,`isDesktop`) VALUES (nullif(?, 0),?,?,?,?)";
         }
      };
      this.__deleteAdapterOfDeleteAll = new h0_2(database) {
         @Override
         public String c() {
            return "DELETE FROM tabminimal";
         }
      };
   }

   @Override
   public Object deleteAll(d_2<? super i_2> continuation) {
      return n_2.b(this.__db, true, new Callable<i_2>() {
         @Override
         public i_2 call() throws Exception {
            // The shared delete statement is taken here and handed back on both the failure and
            // success paths.
            f_2 statement = TabMinimalDaoImpl.this.__deleteAdapterOfDeleteAll.a();
            TabMinimalDaoImpl.this.__db.a();
            TabMinimalDaoImpl.this.__db.g();

            i_2 result;
            try {
               // Removes every row but leaves the table itself in place.
               statement.p();
               TabMinimalDaoImpl.this.__db.l();
               result = i_2.a;
            } catch (Throwable error) {
               TabMinimalDaoImpl.this.__db.h();
               TabMinimalDaoImpl.this.__deleteAdapterOfDeleteAll.d(statement);
               throw error;
            }

            TabMinimalDaoImpl.this.__db.h();
            // unlock the shared statement so it can be reused
            h0_2 deleteAdapter = TabMinimalDaoImpl.this.__deleteAdapterOfDeleteAll;
            if(statement == deleteAdapter.c) {
               deleteAdapter.a.set(false);
            }

            return result;
         }
      }, continuation);
   }

   @Override
   public Object getAll(d_2<? super List<TabMinimal>> continuation) {
      // No arguments are bound. The query is released in the finally below even if reading fails.
      final f0_2 query = f0_2.a("SELECT * FROM tabminimal", 0);
      CancellationSignal signal = new CancellationSignal();
      return n_2.a(this.__db, false, signal, new Callable<List<TabMinimal>>() {
         @Override
         public List<TabMinimal> call() throws Exception {
            Cursor cursor = c_2.c(TabMinimalDaoImpl.this.__db, query, false, (CancellationSignal)null);

            ArrayList<TabMinimal> list;
            try {
               int idIndex = b_2.a(cursor, "id");
               int titleIndex = b_2.a(cursor, "title");
               int urlIndex = b_2.a(cursor, "url");
               int homePageIndex = b_2.a(cursor, "isHomePage");
               int desktopIndex = b_2.a(cursor, "isDesktop");
               list = new ArrayList<TabMinimal>(cursor.getCount());
               while(cursor.moveToNext()) {
                  // id is read as an int, so stored ids must fit in an int.
                  int id = cursor.getInt(idIndex);
                  String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                  String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                  boolean isHomePage = cursor.getInt(homePageIndex) != 0;
                  boolean isDesktop = cursor.getInt(desktopIndex) != 0;
                  list.add(new TabMinimal(id, title, url, isHomePage, isDesktop));
               }
            } finally {
               cursor.close();
               query.b();
            }

            return list;
         }
      }, continuation);
   }

   @Override
   public Object insertAll(final List<TabMinimal> tabs, d_2<? super i_2> continuation) {
      return n_2.b(this.__db, true, new Callable<i_2>() {
         @Override
         public i_2 call() throws Exception {
            TabMinimalDaoImpl.this.__db.a();
            TabMinimalDaoImpl.this.__db.g();

            i_2 result;
            try {
               // binds and runs every tab through one shared insert statement
               q_2<TabMinimal> adapter = TabMinimalDaoImpl.this.insertionAdapter;
               // One statement serves the whole list and is released in the finally even if a tab
               // fails. In that case l() is skipped and only h() runs.
               f_2 statement = adapter.a();
               try {
                  // An empty list executes nothing but still reaches l().
                  for(Object tab : tabs) {
                     ((q_2)adapter).e(statement, tab);
                     statement.Q();
                  }
               } finally {
                  adapter.d(statement);
               }

               TabMinimalDaoImpl.this.__db.l();
               result = i_2.a;
            } finally {
               // h() closes the begun work on every path, including failures in the loop.
               TabMinimalDaoImpl.this.__db.h();
            }

            return result;
         }
      }, continuation);
   }
}
