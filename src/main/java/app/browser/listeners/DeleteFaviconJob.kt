package app.browser.listeners

import app.browser.QuickAccessItem
import com.belderia.browser.ui.BookmarksActivity
import java.io.File

/**
 * Removes the favicon row and the cached file under filesDir/favicon named by the bookmark URL
 * string. A missing file is ignored.
 */
suspend fun BookmarksActivity.deleteFavicon(bookmark: QuickAccessItem) {
        dbHelper.database.faviconDao().deleteFavicon(bookmark.url)
        val fileName = bookmark.url.toString()
        val dir = File(filesDir.absolutePath + "/favicon")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        if (file.exists()) {
            file.delete()
        }
    }
