/*
 * Checks the stored bookmarks for the given item. If it is already there, it shows a toast saying
 * so. Otherwise it inserts a new bookmark, shows a success toast and starts loading the favicon
 * for its url.
 */
package app.browser.listeners

import app.browser.QuickAccessItem
import app.browser2.FaviconFileUtils
import com.belderia.browser.R
import com.belderia.browser.ui.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

suspend fun addToBookmark(mainActivity: MainActivity, quickAccessItem: QuickAccessItem, title:String, url:String) {
    val bookmarks =
        mainActivity.databaseHelper.appDatabase.bookmarkDao().getAll()

    // Duplicates are found by comparing the passed item with the stored rows, but the row inserted
    // below is built fresh from title and url.
    if (bookmarks.contains(quickAccessItem)) {
        val message = mainActivity.getString(R.string.bookmark_exist)
        mainActivity.showToast(message)
    } else {
        mainActivity.databaseHelper.appDatabase.bookmarkDao()
            .insert(QuickAccessItem(title,url))
        val message = mainActivity.getString(R.string.added)
        mainActivity.showToast(message)

        // This is launched in GlobalScope on the main dispatcher, so the function returns without
        // waiting and the load is not cancelled with the caller's scope.
        GlobalScope.launch(Dispatchers.Main, block = FaviconFileUtils.LoadFaviconTask(mainActivity, url, null) as suspend CoroutineScope.() -> Unit)
    }
}
