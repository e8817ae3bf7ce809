/*
 * Exercises the Room DAOs of AppDatabase against an in-memory database that each test instance
 * builds and closes after its test. History keeps one row per URL, newest first. A bookmark or
 * quick-access entry is replaced by a second insert with the same URL. Each of the three can be
 * deleted by URL. The last test writes a version 1 schema file by hand and opens it through
 * MIGRATION_1_2, to see the tab row come back with its added field false.
 */
package com.belderia.browser.database

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import app.browser.HistoryEntry
import app.browser.QuickAccess
import app.browser.QuickAccessItem
import app.browser.TabMinimal
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DaoRulesTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test starts with its own empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).build()

    @After
    fun close() = db.close()

    /**
     * The timestamp is set after construction so each test fixes the order of rows.
     */
    private fun visit(title: String, url: String, time: Long) = HistoryEntry(title, url).apply { timeStamp = time }

    @Test
    fun historyIsNewestFirstOneRowPerUrlAndDeletes() = runBlocking {
        val dao = db.historyDao()
        dao.insert(visit("A", "https://a.test/", 1000))
        dao.insert(visit("B", "https://b.test/", 2000))
        // Same URL as the first row but a later time, so getAll returns two rows: A again (3000)
        // before B (2000).
        dao.insert(visit("A again", "https://a.test/", 3000))

        val all = dao.getAll()
        assertEquals(listOf("A again", "B"), all.map { it.title })
        // Ids are generated, positive and different per row.
        assertTrue(all[0].id > 0 && all[0].id != all[1].id)

        dao.deleteByUrl("https://b.test/")
        assertEquals(listOf("https://a.test/"), dao.getAll().map { it.url })
        dao.deleteAll()
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun bookmarkWithTheSameUrlIsReplacedAndDeletedByUrl() = runBlocking {
        val dao = db.bookmarkDao()
        dao.insert(QuickAccessItem("Old", "https://b.test/"))
        dao.insert(QuickAccessItem("New", "https://b.test/"))
        dao.insert(QuickAccessItem("Other", "https://o.test/"))
        // Old and New share a URL, so only New remains. sortedBy url makes the check independent
        // of getAll's order.
        assertEquals(listOf(QuickAccessItem("New", "https://b.test/"), QuickAccessItem("Other", "https://o.test/")),
            dao.getAll().sortedBy { it.url })

        dao.deleteByUrl("https://b.test/")
        // key is compared with the URL here, so for these rows it holds the bookmark's URL.
        assertEquals(listOf("https://o.test/"), dao.getAll().map { it.key })
    }

    @Test
    fun quickAccessWithTheSameUrlIsReplacedAndDeletedByUrl() = runBlocking {
        val dao = db.quickAccessDao()
        dao.insert(QuickAccess("Old", "https://q.test/"))
        dao.insert(QuickAccess("New", "https://q.test/"))
        assertEquals(listOf(QuickAccess("New", "https://q.test/")), dao.getAll())

        dao.deleteByUrl("https://q.test/")
        assertTrue(dao.getAll().isEmpty())
    }

    @Test
    fun migration1To2KeepsTabsAndAddsIsDesktop() = runBlocking {
        // Writes a plain SQLite file at the path Room opens by this name, so Room finds an
        // existing version 1 database and must migrate it.
        val file = context.getDatabasePath("v1.db").apply { parentFile?.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE TabMinimal (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, title TEXT NOT NULL, url TEXT NOT NULL, isHomePage INTEGER NOT NULL)")
            execSQL("CREATE TABLE History (title TEXT NOT NULL, url TEXT NOT NULL, timeStamp INTEGER NOT NULL, PRIMARY KEY(url))")
            execSQL("CREATE TABLE Bookmark (title TEXT NOT NULL, url TEXT NOT NULL, PRIMARY KEY(url))")
            execSQL("CREATE TABLE QuickAccess (title TEXT NOT NULL, url TEXT NOT NULL, PRIMARY KEY(url))")
            execSQL("INSERT INTO TabMinimal (title, url, isHomePage) VALUES ('T', 'https://t.test/', 1)")
            // Sets the file's schema version to 1, which Room reads to pick the migration.
            version = 1
            close()
        }
        val migrated = Room.databaseBuilder(context, AppDatabase::class.java, "v1.db")
            .addMigrations(AppDatabase.MIGRATION_1_2).build()
        // The tab inserted above keeps id 1, title, URL and home flag; the fifth field reads false
        // after the migration.
        assertEquals(listOf(TabMinimal(1, "T", "https://t.test/", true, false)), migrated.tabMinimalDao().getAll())
        migrated.close()
    }
}
