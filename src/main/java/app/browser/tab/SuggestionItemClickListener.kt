/*
 * Loads the url of a tapped row in the address bar's suggestion list. The row is read back from
 * the adapter by its position, and only a Website row acts: it loads in the owning tab and the
 * keyboard closes.
 */
package app.browser.tab

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import app.browser.Website

/**
 * Loads a clicked suggestion of a tab's address bar in that tab and hides the keyboard.
 */
internal class SuggestionItemClickListener(
    private val tab: BrowserTab,
    private val addressBar: AutoCompleteTextView,
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = parent?.getItemAtPosition(position)
        // A null parent gives a null item. That, like any row of another type, fails this check,
        // so nothing loads and the keyboard stays open.
        if (item is Website) {
            tab.loadUrl(item.url)
            (tab.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(addressBar.windowToken, 0)
        }
    }
}
