package data

import app.browser.QuickAccessItem

/**
 * Bookmarked pages. Each method runs its SQL off the calling thread.
 */
interface BookmarkDao {
   suspend fun getAll(): List<QuickAccessItem>

   suspend fun insert(item: QuickAccessItem)

   suspend fun deleteByUrl(url: String)
}
