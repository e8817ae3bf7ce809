/*
 * Room implementation of AppDatabase for schema version 2, with four tables: TabMinimal, History,
 * Bookmark and QuickAccess. createOpenHelper installs a RoomOpenHelper delegate that creates,
 * drops, validates and opens the schema. The identity hashes passed to it are compared with
 * room_master_table to detect schema changes. Each DAO accessor lazily creates one implementation,
 * guarded by double-checked locking on a volatile field. clearAllTables empties all four tables in
 * one transaction, then checkpoints the WAL and vacuums. The invalidation tracker watches the same
 * four tables.
 */
package com.belderia.browser.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import data.BookmarkDao;
import data.BookmarkDaoImpl;
import data.HistoryDao;
import data.HistoryDaoImpl;
import app.browser.QuickAccessDao;
import app.browser.QuickAccessDaoImpl;
import app.browser.TabMinimalDao;
import app.browser.TabMinimalDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAO instances. They are volatile so the unlocked first read in each accessor sees an
     * object fully built by another thread.
     */
    public volatile QuickAccessDao quickAccessDao;
    public volatile HistoryDao historyDao;
    public volatile TabMinimalDao tabMinimalDao;
    public volatile BookmarkDao bookmarkDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(2) declares schema version 2. Room compares it with the stored version to
        // decide between create, migrate or destructive rebuild.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Booleans such as isHomePage and isDesktop are stored as INTEGER. The id is
                // assigned by AUTOINCREMENT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `TabMinimal` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `url` TEXT NOT NULL, `isHomePage` INTEGER NOT NULL, `isDesktop` INTEGER NOT NULL)");
                // History, Bookmark and QuickAccess are keyed by url, so each URL appears at most
                // once per table.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `History` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`url`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Bookmark` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`url`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `QuickAccess` (`title` TEXT NOT NULL, `url` TEXT NOT NULL, PRIMARY KEY(`url`))");
                // The master table holds the identity hash in one fixed row. INSERT OR REPLACE
                // keeps that row single, and its hash matches the first string given to
                // RoomOpenHelper.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee5dcbf67b2671e6012e3e634541d2d1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used for a destructive rebuild. After the tables are dropped, each registered
                // callback is told through onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `TabMinimal`");
                _db.execSQL("DROP TABLE IF EXISTS `History`");
                _db.execSQL("DROP TABLE IF EXISTS `Bookmark`");
                _db.execSQL("DROP TABLE IF EXISTS `QuickAccess`");
                // mCallbacks is null when no callbacks were registered, so the loop is skipped.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs after createAllTables on a new file and passes the event to every
                // registered callback.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Room's FTS sync triggers are dropped before any migration runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the opened connection, then sets up invalidation tracking on it. Callbacks
                // are notified only after both steps are done.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();

                    for (int _i = 0; _i < _size; ++_i) {
                        ((Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }

            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds on disk, in the order TabMinimal, History, Bookmark, QuickAccess. The
                // first mismatch returns a failure that shows both the expected and the found
                // shape.
                HashMap<String, Column> _columnsTabMinimal = new HashMap(5);
                // Column arguments are name, type, notNull, primary-key position and default. Here
                // id is primary-key column 1, while the other TabMinimal columns have position 0.
                _columnsTabMinimal.put("id", new Column("id", "INTEGER", true, 1, (String)null, 1));
                _columnsTabMinimal.put("title", new Column("title", "TEXT", true, 0, (String)null, 1));
                _columnsTabMinimal.put("url", new Column("url", "TEXT", true, 0, (String)null, 1));
                _columnsTabMinimal.put("isHomePage", new Column("isHomePage", "INTEGER", true, 0, (String)null, 1));
                _columnsTabMinimal.put("isDesktop", new Column("isDesktop", "INTEGER", true, 0, (String)null, 1));
                HashSet<ForeignKey> _foreignKeysTabMinimal = new HashSet(0);
                HashSet<Index> _indicesTabMinimal = new HashSet(0);
                TableInfo _infoTabMinimal = new TableInfo("TabMinimal", _columnsTabMinimal, _foreignKeysTabMinimal, _indicesTabMinimal);
                TableInfo _existingTabMinimal = TableInfo.read(_db, "TabMinimal");
                if (!_infoTabMinimal.equals(_existingTabMinimal)) {
                    return new RoomOpenHelper.ValidationResult(false, "TabMinimal(com.belderia.browser.database.TabMinimal).\n Expected:\n" + _infoTabMinimal + "\n Found:\n" + _existingTabMinimal);
                } else {
                    HashMap<String, Column> _columnsHistory = new HashMap(3);
                    _columnsHistory.put("title", new Column("title", "TEXT", true, 0, (String)null, 1));
                    // In History, url has primary-key position 1, matching PRIMARY KEY(`url`) in
                    // createAllTables.
                    _columnsHistory.put("url", new Column("url", "TEXT", true, 1, (String)null, 1));
                    _columnsHistory.put("timeStamp", new Column("timeStamp", "INTEGER", true, 0, (String)null, 1));
                    HashSet<ForeignKey> _foreignKeysHistory = new HashSet(0);
                    HashSet<Index> _indicesHistory = new HashSet(0);
                    TableInfo _infoHistory = new TableInfo("History", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                    TableInfo _existingHistory = TableInfo.read(_db, "History");
                    if (!_infoHistory.equals(_existingHistory)) {
                        return new RoomOpenHelper.ValidationResult(false, "History(com.belderia.browser.database.History).\n Expected:\n" + _infoHistory + "\n Found:\n" + _existingHistory);
                    } else {
                        HashMap<String, Column> _columnsBookmark = new HashMap(2);
                        _columnsBookmark.put("title", new Column("title", "TEXT", true, 0, (String)null, 1));
                        _columnsBookmark.put("url", new Column("url", "TEXT", true, 1, (String)null, 1));
                        HashSet<ForeignKey> _foreignKeysBookmark = new HashSet(0);
                        HashSet<Index> _indicesBookmark = new HashSet(0);
                        TableInfo _infoBookmark = new TableInfo("Bookmark", _columnsBookmark, _foreignKeysBookmark, _indicesBookmark);
                        TableInfo _existingBookmark = TableInfo.read(_db, "Bookmark");
                        if (!_infoBookmark.equals(_existingBookmark)) {
                            return new RoomOpenHelper.ValidationResult(false, "Bookmark(com.belderia.browser.database.Bookmark).\n Expected:\n" + _infoBookmark + "\n Found:\n" + _existingBookmark);
                        } else {
                            HashMap<String, Column> _columnsQuickAccess = new HashMap(2);
                            _columnsQuickAccess.put("title", new Column("title", "TEXT", true, 0, (String)null, 1));
                            _columnsQuickAccess.put("url", new Column("url", "TEXT", true, 1, (String)null, 1));
                            HashSet<ForeignKey> _foreignKeysQuickAccess = new HashSet(0);
                            HashSet<Index> _indicesQuickAccess = new HashSet(0);
                            TableInfo _infoQuickAccess = new TableInfo("QuickAccess", _columnsQuickAccess, _foreignKeysQuickAccess, _indicesQuickAccess);
                            TableInfo _existingQuickAccess = TableInfo.read(_db, "QuickAccess");
                            if (!_infoQuickAccess.equals(_existingQuickAccess)) {
                                return new RoomOpenHelper.ValidationResult(false, "QuickAccess(com.belderia.browser.database.QuickAccess).\n Expected:\n" + _infoQuickAccess + "\n Found:\n" + _existingQuickAccess);
                            } else {
                                // Reached only when all four tables matched, so the schema is
                                // valid.
                                return new RoomOpenHelper.ValidationResult(true, (String)null);
                            }
                        }
                    }
                }
            }
        }, "ee5dcbf67b2671e6012e3e634541d2d1", "b726975fc626cbd49425f958810d28c5");
        Context context = config.context;
        String name = config.name;
        // The platform helper is created by the configured factory with this RoomOpenHelper as its
        // callback. Its create, upgrade and open events therefore reach the delegate above.
        SupportSQLiteOpenHelper helper = config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openHelper).build());
        return helper;
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Every DAO maps to an empty list, so none of them requires a type converter.
        HashMap<Class<?>, List<Class<?>>> map = new HashMap<>();
        map.put(QuickAccessDao.class, Collections.emptyList());
        map.put(HistoryDao.class, Collections.emptyList());
        map.put(TabMinimalDao.class, Collections.emptyList());
        map.put(BookmarkDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public void clearAllTables() {
        // Blocking deletes and VACUUM must not run on the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four deletes commit together. If one throws, setTransactionSuccessful is skipped
            // and endTransaction rolls them all back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `TabMinimal`");
            _db.execSQL("DELETE FROM `History`");
            _db.execSQL("DELETE FROM `Bookmark`");
            _db.execSQL("DELETE FROM `QuickAccess`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The FULL checkpoint runs in finally whether or not the deletes succeeded. The cursor
            // is closed right after the query.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. It is skipped when this call is nested in an
            // outer transaction that is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views. The table names must match those created above for
        // change notifications to fire.
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TabMinimal", "History", "Bookmark", "QuickAccess");
    }

    @Override
    public TabMinimalDao tabMinimalDao() {
        // Fast path without locking. The lock and second check make concurrent first calls share
        // one TabMinimalDaoImpl.
        if (this.tabMinimalDao != null) {
            return this.tabMinimalDao;
        }
        synchronized (this) {
            if (this.tabMinimalDao == null) {
                this.tabMinimalDao = new TabMinimalDaoImpl(this);
            }
            return this.tabMinimalDao;
        }
    }

    @Override
    public HistoryDao historyDao() {
        // Same lazy pattern as tabMinimalDao, here building a single HistoryDaoImpl.
        if (this.historyDao != null) {
            return this.historyDao;
        }
        synchronized (this) {
            if (this.historyDao == null) {
                this.historyDao = new HistoryDaoImpl(this);
            }
            return this.historyDao;
        }
    }

    @Override
    public BookmarkDao bookmarkDao() {
        // Same lazy pattern, building a single BookmarkDaoImpl.
        if (this.bookmarkDao != null) {
            return this.bookmarkDao;
        }
        synchronized (this) {
            if (this.bookmarkDao == null) {
                this.bookmarkDao = new BookmarkDaoImpl(this);
            }
            return this.bookmarkDao;
        }
    }

    @Override
    public QuickAccessDao quickAccessDao() {
        // Same lazy pattern, building a single QuickAccessDaoImpl.
        if (this.quickAccessDao != null) {
            return this.quickAccessDao;
        }
        synchronized (this) {
            if (this.quickAccessDao == null) {
                this.quickAccessDao = new QuickAccessDaoImpl(this);
            }
            return this.quickAccessDao;
        }
    }
}
