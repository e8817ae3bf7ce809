package app.quickaccess.ui

import android.view.View
import app.browser.HistoryEntry

/**
 * Row click in WebsiteAdapter: hands the entry to the adapter's listener.
 */
class OpenWebsiteListener(
    val adapter: WebsiteAdapter,
    val item: HistoryEntry,
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener.onItemClick(item, adapter.currentList.indexOf(item))
    }
}
