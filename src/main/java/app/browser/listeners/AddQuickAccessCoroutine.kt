/*
 * Follows the bookmark flow for quick-access entries. A duplicate is reported by a toast;
 * otherwise a new entry is inserted through the database helper, a success toast is shown and the
 * favicon is downloaded.
 */
package app.browser.listeners

import app.browser.QuickAccess
import app.browser2.FaviconFileUtils
import com.belderia.browser.R
import com.belderia.browser.ui.MainActivity

suspend fun addToQuickAccess(mainActivity: MainActivity, quickAccessItem: QuickAccess, title:String, url:String) {
    val quickAccessList =
        mainActivity.databaseHelper.appDatabase.quickAccessDao().getAll()

    if (quickAccessList.contains(quickAccessItem)) {
        val message = mainActivity.getString(R.string.quick_access_exist)
        mainActivity.showToast(message)
    } else {
        mainActivity.databaseHelper.insertQuickAccess(
            QuickAccess(title, url))
        val message = mainActivity.getString(R.string.added)
        mainActivity.showToast(message)
        // Runs only for new entries, after the insert and the toast.
        FaviconFileUtils.INSTANCE.downloadFavicon(mainActivity, url)
    }
}
