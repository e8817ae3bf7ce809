package app.browser

/**
 * Stored tabs of the last session. Each method runs its SQL off the calling thread.
 */
interface TabMinimalDao {
   suspend fun deleteAll()

   suspend fun getAll(): List<TabMinimal>

   suspend fun insertAll(tabs: List<TabMinimal>)
}
