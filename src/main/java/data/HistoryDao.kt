package data

import app.browser.HistoryEntry

/**
 * Visited pages. Each method runs its SQL off the calling thread.
 */
interface HistoryDao {
   /** Newest first. */
   suspend fun getAll(): List<HistoryEntry>

   suspend fun insert(entry: HistoryEntry)

   suspend fun deleteByUrl(url: String)

   suspend fun deleteAll()
}
