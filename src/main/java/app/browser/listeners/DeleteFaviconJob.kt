package app.browser.listeners

import app.browser.QuickAccessItem
import app.browser2.UrlUtilsKt.extractHost
import com.belderia.browser.ui.BookmarksActivity
import java.io.File

/**
 * Removes the bookmark row and the cached file under filesDir/favicon named by the bookmark's
 * host. A missing file is ignored.
 */
suspend fun BookmarksActivity.deleteFavicon(bookmark: QuickAccessItem) {
        dbHelper.appDatabase.bookmarkDao().deleteByUrl(bookmark.url)
        val fileName = extractHost(bookmark.url).toString()
        val dir = File(filesDir.absolutePath + "/favicon")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        if (file.exists()) {
            file.delete()
        }
    }
