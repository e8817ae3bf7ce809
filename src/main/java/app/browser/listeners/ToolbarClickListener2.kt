/*
 * Sends a toolbar click to one of three actions, chosen by the action code passed at construction,
 * all acting on the activity's current tab. Which search field gets focus depends on whether the
 * tab is blank: the home fragment's address bar then, otherwise the tab's own address bar.
 */
package app.browser.listeners

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.belderia.browser.ui.MainActivity

/**
 * action 0 toggles auto scroll, 1 scrolls the current tab, and any other value focuses a search field
 * and shows the keyboard.
 */
class ToolbarClickListener2 : View.OnClickListener {
    private lateinit var mainActivity: MainActivity
    private var action:Int = 0

    constructor(
        mainActivity: MainActivity,
        action: Int,
    ) {
        this.mainActivity = mainActivity
        this.action = action
    }

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Works as a toggle, so repeated clicks alternate between starting and stopping
                // auto scroll.
                if (mainActivity.autoScrolling) {
                    mainActivity.stopAutoScroll()
                } else {
                    mainActivity.startAutoScroll()
                }
            }
            1 -> {
                val tab = mainActivity.currentTab
                // Scrolls vertically by the tab's own distance; nothing happens when the tab has
                // no browser.
                tab.browser?.scrollBy(0, tab.getScrollDistance())
            }
            else -> {
                if (mainActivity.currentTab.blankPage) {
                    // The fragment tagged Home must be present while a blank page shows; the cast
                    // throws if the lookup returns null.
                    val home =
                        mainActivity.supportFragmentManager.findFragmentByTag("Home")
                                as FragmentQuickAccess
                    home.binding!!.addressBar.requestFocus()
                    val context: Context? = home.context
                    if (context != null) {
                        val imm: InputMethodManager =
                            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        // toggleSoftInput flips the keyboard state, so the keyboard opens only if
                        // it was hidden.
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                    }
                } else {
                    val tab = mainActivity.currentTab
                    // The address bar may be null; focus is then skipped but the keyboard still
                    // toggles.
                    tab.addressBar?.requestFocus()
                    val imm: InputMethodManager =
                        tab.activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                }
            }
        }
    }
}
