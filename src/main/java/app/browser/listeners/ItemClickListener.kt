/*
 * Loads the URL of a tapped Website entry through the fragment's urlLoader, then clears the
 * address bar's focus and hides the keyboard.
 */
package app.browser.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import app.browser.Website

internal class ItemClickListener(private val fragment: FragmentQuickAccess) : AdapterView.OnItemClickListener {

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val item = parent?.getItemAtPosition(position)
        // A null parent or any item that is not a Website is ignored, and in that case focus and
        // the keyboard stay as they are.
        if (item is Website) {
            item.url.let {
                fragment.urlLoader?.loadUrl(it)
            }
            fragment.binding!!.addressBar.clearFocus()
            fragment.context?.let {
                (it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(fragment.binding!!.addressBar.windowToken, 0)
            }
        }
    }
}
