/*
 * Room database with four DAOs and a lazily built instance shared across the process. getInstance
 * delegates to Companion, which uses double-checked locking on the volatile instance field. At
 * most one database file named db_smart_browser is opened, with the version 1 to 2 migration
 * registered.
 */
package com.belderia.browser.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import data.BookmarkDao;
import data.HistoryDao;
import app.browser.QuickAccessDao;
import app.browser.TabMinimalDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class AppDatabase extends RoomDatabase {
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Version 2 adds isDesktop to TabMinimal. NOT NULL needs DEFAULT(0) so that existing
            // rows get a value and the ALTER succeeds.
            database.execSQL("ALTER TABLE TabMinimal ADD isDesktop INTEGER NOT NULL DEFAULT(0)");
        }
    };
    public static final AppDatabase.Companion COMPANION = new AppDatabase.Companion(null);
    /**
     * Volatile so that the unlocked first read in Companion sees a fully built database published
     * by another thread.
     */
    public static volatile AppDatabase instance;

    public abstract TabMinimalDao tabMinimalDao();

    public abstract HistoryDao historyDao();

    public abstract BookmarkDao bookmarkDao();

    public abstract QuickAccessDao quickAccessDao();

    public static AppDatabase getInstance(Context context) {
        return COMPANION.getInstance(context);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final AppDatabase getInstance(Context context) {
            AppDatabase database = AppDatabase.instance;
            if (database == null) {
                synchronized (this) {
                    // Re-read under the lock because another thread may have built the instance
                    // between the first check and taking the lock.
                    database = AppDatabase.instance;
                    if (database == null) {
                        // The application context is used, so the long-lived instance keeps no
                        // shorter-lived context alive.
                        RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "db_smart_browser");
                        builder.addMigrations(AppDatabase.MIGRATION_1_2);
                        database = AppDatabase.instance = builder.build();
                    }
                }
            }

            return database;
        }
    }
}
