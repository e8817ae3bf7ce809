package app.browser.listeners

import app.browser.Website
import app.quickaccess.ui.SearchSuggestAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Coroutine for getting search suggestions
 * Collects unique entries from the history
 */
suspend fun searchSuggestionCoroutine(
    fragment: FragmentQuickAccess
) {
    // A set drops duplicate history rows, as far as Website's equals treats them as equal.
    val searchSuggestionSet = mutableSetOf<Website>()
    // Read history from Room on the IO thread
    withContext(Dispatchers.IO) {
        // Room queries are kept off the main thread.
        val historyList = fragment.dbHelper.appDatabase.historyDao().getAll()
        historyList.forEach {
            searchSuggestionSet.add(
                Website(
                    it.title,
                    it.url
                )
            )
        }
    }
    // An adapter over the collected suggestions
    val suggestAdapter = SearchSuggestAdapter(
        fragment.requireContext(),
        searchSuggestionSet.toMutableList()
    )
    // Must be called while the fragment's view exists, since binding is null after onDestroyView.
    fragment.binding!!.addressBar.apply {
        // Minimum number of characters to trigger the drop-down
        threshold = 1
        // This value is in pixels, not dp.
        dropDownVerticalOffset = 3
        setAdapter(suggestAdapter)
    }
}
