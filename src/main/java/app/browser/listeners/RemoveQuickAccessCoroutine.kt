package app.browser.listeners

import android.content.Context
import app.browser.QuickAccess
import app.browser2.UrlUtilsKt.extractHost
import java.io.File

/**
 * Coroutine for removing quick access
 */
suspend fun removeQuickAccessCoroutine(
    fragment: FragmentQuickAccess,
    item: QuickAccess,
    context: Context
) {
    /* Remove from database when confirmed */
    fragment.dbHelper.appDatabase.quickAccessDao().deleteByUrl(item.url)

    /*
     * This method deletes the favicon specified
     * to this domain once the associated quick access is deleted
     */
    fun deleteFaviconFor(context: Context, url: String?) {
        // Build file path
        val faviconDirectoryPath = context.filesDir.absolutePath + "/favicon"
        // The database row is deleted before the favicon is.
        val faviconDirectory = File(faviconDirectoryPath)

        if (!faviconDirectory.exists()) {
            // A missing directory is created here, so the existence check below then fails and
            // nothing is deleted.
            faviconDirectory.mkdirs()
        }

        // The file is named by the URL's host, as the favicon download names it.
        val faviconFile = File(faviconDirectory, extractHost(url.toString()).toString())

        // Delete the favicon file if it exists
        if (faviconFile.exists()) {
            // The result of delete is ignored, so a failed deletion goes unnoticed.
            faviconFile.delete()
        }
    }

    // Also delete associated favicon that's stored in internal storage
    deleteFaviconFor(context, item.url)
}
