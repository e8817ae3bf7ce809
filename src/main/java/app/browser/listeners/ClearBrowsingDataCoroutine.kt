package app.browser.listeners

import com.belderia.browser.ui.HistoryActivity

/**
 * Coroutine for clearing browsing data:
 * Removes all history from Room database
 */
suspend fun clearBrowsingDataCoroutine(
    activity: HistoryActivity
) {
    /* Remove all history from database */
    activity.dbHelper.appDatabase.historyDao()
        .deleteAll()
}
