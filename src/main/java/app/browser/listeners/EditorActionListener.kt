/*
 * Handles an editor action from the quick-access address bar. Empty input clears the bar. Input
 * that Patterns.WEB_URL matches is loaded as a URL, and any other input becomes a Google search.
 * The bar always loses focus and the keyboard is hidden.
 */
package app.browser.listeners

import android.content.Context
import android.util.Patterns
import android.view.KeyEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import java.net.URLEncoder

internal class EditorActionListener(private val fragment: FragmentQuickAccess) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        val searchQuery = view?.text.toString().trim()
        if (searchQuery.isEmpty()) {
            fragment.binding!!.addressBar.setText("")
            fragment.binding!!.addressBar.clearFocus()
        } else {
            // For example, "example.com" matches and is loaded as typed, while "kotlin docs" does
            // not match and loads the search URL ending in "q=kotlin+docs".
            if (Patterns.WEB_URL.matcher(searchQuery).matches()) {
                fragment.urlLoader?.loadUrl(searchQuery)
            } else {
                fragment.urlLoader?.loadUrl("https://www.google.com/search?q=${URLEncoder.encode(searchQuery, "UTF-8")}")
            }
        }
        fragment.binding!!.addressBar.clearFocus()
        fragment.context?.let {
            (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(fragment.binding!!.addressBar.windowToken, 0)
        }
        // Returning true consumes the action whatever actionId was, so the default IME behaviour
        // never runs.
        return true
    }
}
