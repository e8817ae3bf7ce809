package app.browser.tab

import android.content.Context
import android.util.Patterns
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import java.net.URLEncoder

/**
 * Editor action of a tab's address bar: a web address loads in the tab, other text loads the
 * search URL, and blank input only clears the bar.
 */
internal class SearchEditorActionListener(private val tab: BrowserTab) : TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        val searchQuery = view?.text.toString().trim()
        if (searchQuery.isEmpty()) {
            tab.addressBar?.setText("")
        } else if (Patterns.WEB_URL.matcher(searchQuery).matches()) {
            tab.loadUrl(searchQuery)
        } else {
            tab.loadUrl("https://www.google.com/search?q=${URLEncoder.encode(searchQuery, "UTF-8")}")
        }
        tab.addressBar?.clearFocus()
        (tab.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view?.windowToken, 0)
        return true
    }
}
