package app.browser.tab

import app.browser.Website
import app.quickaccess.ui.SearchSuggestAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Offers the stored history as suggestions in a tab's address bar, one row per distinct entry.
 */
suspend fun searchSuggestionLoader(tab: BrowserTab) {
    val suggestions = tab.activity.databaseHelper.appDatabase.historyDao().getAll()
        .mapTo(mutableSetOf()) { Website(it.title, it.url) }
    withContext(Dispatchers.Main) {
        tab.addressBar?.apply {
            threshold = 1
            setAdapter(SearchSuggestAdapter(tab.activity, suggestions.toMutableList()))
        }
    }
}
