package app.browser

import com.belderia.browser.database.AppDatabase
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The stored history, quick access entries and session tabs, on top of [appDatabase].
 */
class DatabaseHelper(val appDatabase: AppDatabase) {
    suspend fun insert(entry: HistoryEntry) {
        appDatabase.historyDao().insert(entry)
    }

    suspend fun insertQuickAccess(quickAccess: QuickAccess) {
        appDatabase.quickAccessDao().insert(quickAccess)
    }

    suspend fun getAllQuickAccess(): List<QuickAccess> = appDatabase.quickAccessDao().getAll()

    /** Called from a click handler: the row is stored off the main thread. */
    @OptIn(DelicateCoroutinesApi::class)
    fun insertOrUpdate(quickAccess: QuickAccess) {
        GlobalScope.launch(Dispatchers.IO) { appDatabase.quickAccessDao().insert(quickAccess) }
    }

    /** Replaces the stored tabs with [tabs]. */
    suspend fun saveTabs(tabs: List<TabMinimal>) {
        val dao = appDatabase.tabMinimalDao()
        dao.deleteAll()
        dao.insertAll(tabs)
    }
}
