/*
 * Drives the home page's address box and a tab's address bar through a real MainActivity under
 * Robolectric. Each test starts from a reset database singleton and tab index, with seven history
 * rows, and then types text and fires the Go action. Blank input clears the box and loads nothing,
 * a bare host loads over http, and words become a search URL. Focusing a box fills a drop-down
 * from history, typing filters it, and clicking its first row loads that URL. The tab test also
 * covers copy, reload, the security icon set by the page client, and the error page script.
 */
package com.belderia.browser.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.browser.HistoryEntry
import app.browser.Website
import app.browser.listeners.FragmentQuickAccess
import com.belderia.browser.R
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home page's address box and a tab's address bar. */
@RunWith(RobolectricTestRunner::class)
class AddressBarTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        // Both values live on the class, not on an activity. Clearing them gives each test a new
        // database and starts it on the first tab.
        AppDatabase.instance = null
        MainActivity.currentTabIndex = 0
        runBlocking {
            val history = AppDatabase.getInstance(context).historyDao()
            history.insert(HistoryEntry("Example Domain", "https://www.example.com/"))
            history.insert(HistoryEntry("Daily news", "http://news.test/today"))
            // Seven rows in all: two named pages plus Page 1 to Page 5.
            for (i in 1..5) history.insert(HistoryEntry("Page $i", "https://site$i.test/"))
        }
    }

    private fun start(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first tab and the Home fragment appear after background work, so the test waits for
        // both.
        waitFor { main.tabs.size == 1 && home(main) != null }
        return main
    }

    /** The home button shows the home page again; returns its address box. */
    private fun goHome(main: MainActivity): AutoCompleteTextView {
        main.findViewById<View>(R.id.imgHome).performClick()
        // The fragment's binding exists only once its view does; waiting avoids reading a null
        // address box.
        waitFor { home(main)?.binding != null }
        return home(main)!!.binding!!.addressBar
    }

    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("Home") as FragmentQuickAccess?

    private fun lastLoaded(main: MainActivity) = shadowOf(main.currentTab.browser).lastLoadedUrl

    private fun enter(box: AutoCompleteTextView, text: String) {
        box.setText(text)
        // Calls the editor action directly, as the keyboard's Go key would, then idles the looper
        // so posted work such as the load runs.
        box.onEditorAction(EditorInfo.IME_ACTION_GO)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Focus loads the history (5 rows of 7 shown); typing filters it; the first row is picked. */
    private fun focusAndPick(box: AutoCompleteTextView, typed: String, expected: List<String>) {
        box.requestFocus()
        // The adapter appears only after the history is read, so the test waits rather than
        // checking at once.
        waitFor { box.adapter != null && box.adapter.count == 5 }
        box.setText(typed)
        // Filtering finishes later, so this waits until the listed URLs equal expected, in order.
        waitFor { (0 until box.adapter.count).map { (box.adapter.getItem(it) as Website).url } == expected }
        box.showDropDown()
        // AutoCompleteTextView keeps its popup in the private mPopup field. Reflection reaches its
        // ListView so a row can be clicked as a user would.
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }
        val lv = (popup.get(box) as ListPopupWindow).listView!!
        lv.performItemClick(lv.adapter.getView(0, null, lv), 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeAddressBoxLoadsSearchesClearsAndSuggestsFromHistory() {
        val main = start()
        val box = home(main)!!.binding!!.addressBar

        // Spaces only: the box is emptied, the tab stays on the home page and nothing loads, so
        // lastLoadedUrl stays null.
        enter(box, "   ")
        assertEquals("", box.text.toString())
        assertTrue(main.currentTab.blankPage && home(main) != null)
        assertNull(lastLoaded(main))

        enter(box, "example.org")
        assertEquals("http://example.org", lastLoaded(main))
        assertFalse(main.currentTab.blankPage)
        assertNull(home(main))

        // Text with a space becomes a search URL, with the space encoded as +.
        enter(goHome(main), "two words")
        assertEquals("https://www.google.com/search?q=two+words", lastLoaded(main))

        focusAndPick(goHome(main), "news.test", listOf("http://news.test/today"))
        assertEquals("http://news.test/today", lastLoaded(main))
        assertNull(home(main))
    }

    @Test
    fun tabAddressBarLoadsCopiesRefreshesAndShowsPageSecurity() {
        val main = start()
        // Loading a URL gives the tab its own address bar, view and WebView, which the rest of the
        // test uses.
        main.loadUrl("https://example.com/")
        val tab = main.currentTab
        val bar = tab.addressBar!!
        val tabView = tab.tabView!!
        val browser = tab.browser!!

        enter(bar, "two words")
        assertEquals("https://www.google.com/search?q=two+words", lastLoaded(main))
        enter(bar, "example.org")
        assertEquals("http://example.org", lastLoaded(main))
        // A blank entry clears the bar and keeps the last loaded URL instead of loading anything.
        enter(bar, " ")
        assertEquals("", bar.text.toString())
        assertEquals("http://example.org", lastLoaded(main))

        // Of the seven rows only Example Domain has example in its title or URL, so it is the
        // single suggestion.
        focusAndPick(bar, "example", listOf("https://www.example.com/"))
        assertEquals("https://www.example.com/", lastLoaded(main))

        bar.setText("https://example.com/page")
        // The copy button copies the bar's text and shows a toast. A bar holding only spaces gives
        // the nothing-to-copy toast instead.
        tabView.findViewById<View>(R.id.imgCopyText).performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("https://example.com/page", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(context.getString(R.string.copy_to_clipboard), ShadowToast.getTextOfLatestToast())
        bar.setText("  ")
        tabView.findViewById<View>(R.id.imgCopyText).performClick()
        assertEquals(context.getString(R.string.nothing_to_copy), ShadowToast.getTextOfLatestToast())

        // The refresh button and a swipe-to-refresh each reload the WebView once, so the count
        // goes 1 then 2.
        tabView.findViewById<View>(R.id.imgRefresh).performClick()
        assertEquals(1, shadowOf(browser).reloadInvocations)
        val swipe = tabView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshContainer)
        // SwipeRefreshLayout keeps its listener in the private mListener field. Reflection reads
        // it so onRefresh can be called without faking a drag.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(2, shadowOf(browser).reloadInvocations)

        val client = shadowOf(browser).webViewClient
        // Resource id the bar's left compound drawable was created from, which is where the page
        // security icon sits.
        fun icon() = shadowOf(bar.compoundDrawables[0]).createdFromResId
        client.onPageStarted(browser, "https://example.com/", null)
        client.onPageFinished(browser, "https://example.com/")
        // An https page that finishes shows the lock; the same page over http shows the problem
        // icon.
        assertEquals(R.drawable.ic_lock, icon())
        client.onPageStarted(browser, "http://example.com/", null)
        client.onPageFinished(browser, "http://example.com/")
        assertEquals(R.drawable.ic_problem, icon())

        client.onPageStarted(browser, "https://down.test/", null)
        // On a load error the tab runs a script that touches the page's first style element and
        // embeds a base64 PNG.
        @Suppress("DEPRECATION")
        client.onReceivedError(browser, -2, "net::ERR_NAME_NOT_RESOLVED", "https://down.test/")
        val script = shadowOf(browser).lastEvaluatedJavascript
        assertTrue(script.contains("getElementsByTagName('style')[0]") && script.contains("data:image/png;base64,"))
        client.onPageFinished(browser, "https://down.test/")
        // Even over https, a page that failed to load ends with the problem icon, not the lock.
        assertEquals(R.drawable.ic_problem, icon())
    }
}
