/*
 * Checks through Robolectric that DatabaseHelper.saveTabs, run against a fresh in-memory Room
 * database, replaces any earlier tab session. The test reads the stored rows back through the tab
 * DAO.
 */
package app.browser

import androidx.room.Room
import com.belderia.browser.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DatabaseHelperTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty database.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase::class.java).build()
    private val helper = DatabaseHelper(db)

    @After
    fun close() = db.close()

    @Test
    fun saveTabsReplacesTheStoredSessionAndKeepsOrderAndFlags() = runBlocking {
        // This first session must be gone after the second save; the exact list match below proves
        // the "old" row was dropped.
        helper.saveTabs(listOf(TabMinimal(0, "old", "https://old.test/", false, false)))
        val tabs = listOf(
            TabMinimal(0, "Home", "about:blank", true, false),
            TabMinimal(0, "Site", "https://site.test/", false, true))
        helper.saveTabs(tabs)

        val stored = db.tabMinimalDao().getAll()
        assertEquals(listOf("Home", "Site"), stored.map { it.title })
        assertEquals(listOf(true, false), stored.map { it.isHomePage })
        assertEquals(listOf(false, true), stored.map { it.isDesktop })
    }
}
