package app.quickaccess.ui

import android.view.View
import app.browser.HistoryEntry
import app.browser.listeners.deleteSelectedHistoryCoroutine
import com.belderia.browser.ui.HistoryActivity
import kotlinx.coroutines.launch

/**
 * Delete button in WebsiteAdapter: removes the entry from the history list and table.
 */
class DeleteWebsiteListener(
    val adapter: WebsiteAdapter,
    val item: HistoryEntry,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val activity = adapter.context as HistoryActivity
        activity.launch { deleteSelectedHistoryCoroutine(activity, item) }
    }
}
