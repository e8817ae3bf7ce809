package app.browser

/**
 * Entries of the home grid. Each method runs its SQL off the calling thread.
 */
interface QuickAccessDao {
   suspend fun deleteByUrl(url: String)

   suspend fun getAll(): List<QuickAccess>

   suspend fun insert(quickAccess: QuickAccess)
}
