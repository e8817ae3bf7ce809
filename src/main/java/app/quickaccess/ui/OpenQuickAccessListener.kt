package app.quickaccess.ui

import android.view.View
import app.browser.QuickAccessItem

/**
 * Row click in QuickAccessAdapter: hands the bookmark to the adapter's listener.
 */
class OpenQuickAccessListener(
    val adapter: QuickAccessAdapter,
    val item: QuickAccessItem,
) : View.OnClickListener {

    override fun onClick(view: View) {
        adapter.listener.onItemClick(item, adapter.currentList.indexOf(item))
    }
}
