package app.browser.listeners

import app.browser.HistoryEntry
import com.belderia.browser.ui.HistoryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine for deleting selected history
 */
suspend fun deleteSelectedHistoryCoroutine(
    activity: HistoryActivity,
    item: HistoryEntry
) {
    /* Remove from the adapter's list on the main thread */
    withContext(Dispatchers.Main) {
        // The change is made on a copy, so a new list instance is submitted.
        val currentList = activity.adapter.currentList.toMutableList()
        // Only the first entry equal to `item` is removed.
        currentList.remove(item)
        activity.adapter.submitList(currentList)
        activity.adapter.allItems -= item
    }

    // Remove from database
    activity.dbHelper.appDatabase
        .historyDao()
        .deleteByUrl(item.url)
}
