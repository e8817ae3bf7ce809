/*
 * Handles a dialog button in one of three ways, fixed at construction: sharing the scanned text
 * through the system chooser, opening it as a url or web search, or hiding the keyboard. Each
 * constructor fills only the fields its mode reads and leaves the rest null. The non-null
 * assertions in onClick therefore hold only for the matching mode.
 */
package app.browser.listeners

import android.content.Context
import android.content.Intent
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import app.quickaccess.ui.QuickAccessAdapter2
import com.belderia.browser.ui.MainActivity
import java.net.URLEncoder

class ScanResultButtonListener : View.OnClickListener {
    var dialog: AlertDialog? = null
    // 0 shares the result, 1 opens or searches it, 2 hides the keyboard
    private var mode: Int = 0
    private var result: String? = null
    private var adapter: QuickAccessAdapter2? = null
    private var mainActivity: MainActivity? = null
    private var view: View? = null

    /**
     * Used for the result buttons: mode 0 or 1 selects share or open, and adapter and view stay
     * null.
     */
    internal constructor(dialog: AlertDialog, result: String, mainActivity: MainActivity, mode: Int) {
        this.mode = mode
        this.mainActivity = mainActivity
        this.result = result
        this.dialog = dialog
    }

    /**
     * Keyboard variant: mode is fixed at 2 and only adapter, view and dialog are set.
     */
    internal constructor(
        adapter: QuickAccessAdapter2,
        view: View,
        dialog: AlertDialog
    ) {
        this.mode = 2
        this.adapter = adapter
        this.view = view
        this.dialog = dialog
    }

    override fun onClick(v: View?) {
        if (mode == 0 || mode == 1) {
            // The dialog is closed before the share sheet or the tab change appears.
            dialog!!.dismiss()

            if (mode == 0) {
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, result.toString())
                }
                mainActivity!!.startActivity(Intent.createChooser(shareIntent, "Share using"))
            }
            else {
                // matches() needs the whole text to look like a web address, so "example.com"
                // opens a new tab while "hello world" goes to the search url.
                val matcher = Patterns.WEB_URL.matcher(result.toString())
                if (matcher.matches()) {
                    mainActivity!!.openNewTab(result.toString())
                } else {
                    // Text that is not a url is encoded as UTF-8 so spaces and symbols survive as
                    // a query parameter, and it loads in the current tab, not a new one.
                    mainActivity!!.currentTab
                        .loadUrl("https://www.google.com/search?q=${URLEncoder.encode(result.toString(), "UTF-8")}")
                }
            }
        } else {
            val inputMethodManager =
                adapter!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The stored view's window token identifies which window's keyboard to hide.
            inputMethodManager.hideSoftInputFromWindow(view!!.windowToken, 0)
            dialog!!.dismiss()
        }
    }
}
