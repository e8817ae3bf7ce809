/*
 * Tests MainActivity's context menus for links and images, the windows a page opens through its
 * WebChromeClient, and the back button. Each test resets the database singleton and tab index,
 * builds the activity and waits for its first tab. Menus are built by handing a ContextMenuBuilder
 * and a faked hit test result to onCreateContextMenu, and their items are fired by id. Page visits
 * are faked on the shadow WebView's history. This lets back walk that history, then close an
 * opened tab, and finally ask before leaving.
 */
package com.belderia.browser.ui

import android.content.ClipboardManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView.HitTestResult
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.browser.AppPreferences
import app.browser.listeners.ItemMoveCallback
import app.browser.tab.BrowserTab
import com.android.internal.view.menu.ContextMenuBuilder
import com.belderia.browser.R
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** Link and image context menus, page windows and back. */
@RunWith(RobolectricTestRunner::class)
class LinksAndBackTest {
    private lateinit var main: MainActivity

    @Before
    fun start() {
        AppDatabase.instance = null
        MainActivity.currentTabIndex = 0
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.tabs.size == 1 }
    }

    /**
     * Runs main-looper tasks due within ms; the default 0 runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // A long press on the current page: the WebView reports what lies under the finger.
    private fun longPress(type: Int, extra: String): ContextMenuBuilder {
        val web = main.currentTab.browser!!
        // The shadow returns this type and extra from getHitTestResult, so the activity sees a
        // link or an image under the finger.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra))
        // The menu info is null; the menu is filled from the hit test result alone.
        return ContextMenuBuilder(main).also { main.onCreateContextMenu(it, web, null) }
    }

    private fun titles(menu: ContextMenuBuilder) = (0 until menu.size()).map { menu.getItem(it).title.toString() }

    private fun strings(vararg ids: Int) = ids.map { main.getString(it) }
    private fun loaded(tab: BrowserTab) = shadowOf(tab.browser).lastLoadedUrl

    /**
     * Text of the clipboard's first item; !! fails the test if nothing was copied.
     */
    private fun clip() = main.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    // The page reaches url: the WebView adds it to its history and tells the tab.
    private fun visit(url: String) {
        val web = main.currentTab.browser!!
        shadowOf(web).pushEntryToHistory(url)
        // Both steps are needed: the shadow's history lets back walk it, and
        // doUpdateVisitedHistory is how the tab learns of the visit.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
        idle()
    }

    private fun home() = main.supportFragmentManager.findFragmentByTag("Home")

    @Test
    fun linkMenuOpensInNewOrBackgroundTabCopiesAndBlocksHost() {
        val opener = main.currentTab
        val link = "https://ads.example.org/page"
        val menu = longPress(HitTestResult.SRC_ANCHOR_TYPE, link)
        // A link gets four items; the calls below fire them by ids 1 to 4 in this order.
        assertEquals(strings(R.string.open_in_new_tab, R.string.open_in_background_tab, R.string.copy_link,
            R.string.add_to_adblock), titles(menu))

        // Open in background tab loads the link in a second, hidden tab while the opener stays
        // current; 400 ms lets that tab's setup finish.
        menu.performIdentifierAction(2, 0)
        idle(400)
        val background = main.tabs[1]
        assertSame(opener, main.currentTab)
        assertEquals(link, loaded(background))
        assertEquals(View.GONE, background.tabView!!.visibility)

        menu.performIdentifierAction(3, 0)
        assertEquals(link, clip())

        menu.performIdentifierAction(4, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The question names only the link's host, ads.example.org, not the full URL.
        assertEquals(main.getString(R.string.block_request_from) + " ads.example.org?",
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss() // what yes does is AdBlockTest's

        // Open in new tab puts a third tab right after the opener, at index 1 ahead of the
        // background tab. The new tab becomes current and stores the opener's viewId in lastIndex.
        menu.performIdentifierAction(1, 0)
        idle()
        assertEquals(3, main.tabs.size)
        assertSame(main.tabs[1], main.currentTab)
        assertEquals(link, loaded(main.currentTab))
        assertEquals(opener.viewId, main.currentTab.lastIndex)
    }

    @Test
    fun imageMenuViewsCopiesSearchesAndOffersSearchAndBlockOnlyForHttp() {
        val image = "https://img.example.net/cat.png"
        val menu = longPress(HitTestResult.IMAGE_TYPE, image)
        assertEquals(strings(R.string.view_image, R.string.copy_image_address, R.string.search_for_image,
            R.string.add_to_adblock), titles(menu))
        // Copy puts the image URL on the clipboard, view loads it in the current tab, and search
        // loads a URL ending in ?image_url= followed by the image URL as given.
        menu.performIdentifierAction(2, 0)
        assertEquals(image, clip())
        menu.performIdentifierAction(1, 0)
        assertEquals(image, loaded(main.currentTab))
        menu.performIdentifierAction(3, 0)
        assertTrue(loaded(main.currentTab).endsWith("?image_url=$image"))

        // A data: image gets only view and copy; search and blocking are left out.
        val inline = longPress(HitTestResult.IMAGE_TYPE, "data:image/png;base64,AAAA")
        assertEquals(strings(R.string.view_image, R.string.copy_image_address), titles(inline))
    }

    @Test
    fun pageWindowOpensTabAndClosingItClosesThatTab() {
        main.loadUrl("https://example.org/")
        val asker = main.currentTab
        // WebViewTransport is an inner class of WebView; the activity is expected to set the new
        // WebView on it and send the message.
        val transport = asker.browser!!.WebViewTransport()
        var delivered = false
        val message = Handler(Looper.getMainLooper()) { delivered = true; true }.obtainMessage(0, transport)
        // Not a dialog, started by a user gesture; returning true accepts the window.
        assertTrue(shadowOf(asker.browser).webChromeClient.onCreateWindow(asker.browser, false, true, message))
        idle()
        val popup = main.currentTab
        assertNotSame(asker, popup)
        // The transport holds the new tab's WebView and the message reached its handler, so the
        // page window is that tab.
        assertSame(popup.browser, transport.webView)
        assertTrue(delivered)

        // Closing the window closes its tab and returns to the tab that asked for it.
        shadowOf(popup.browser).webChromeClient.onCloseWindow(popup.browser)
        idle()
        assertEquals(listOf(asker), main.tabs)
        assertSame(asker, main.currentTab)
    }

    @Test
    fun backWalksHistoryClosesOpenedTabThenAsksBeforeLeaving() {
        val first = main.currentTab
        main.loadUrl("https://example.org/")
        visit("https://example.org/")
        // The home page is entered in the WebView's history as about:blank.
        main.findViewById<View>(R.id.imgHome).performClick()
        visit("about:blank")
        main.loadUrl("https://example.org/next")
        visit("https://example.org/next")

        // The first back goes from next to about:blank, so the home page shows again. The second
        // back goes to example.org and removes the home fragment.
        main.onBackPressed()
        idle()
        assertTrue(first.blankPage)
        assertTrue(home() != null)
        main.onBackPressed()
        idle()
        assertFalse(first.blankPage)
        assertEquals(null, home())
        assertEquals("https://example.org/", first.browser!!.url)

        // A tab opened from the current one is closed by back, returning to its opener, instead of
        // walking history.
        main.openNewTab("https://example.org/other")
        main.onBackPressed()
        idle()
        assertEquals(listOf(first), main.tabs)
        assertSame(first, main.currentTab)

        // Dragged above its opener in the drawer, the opened tab still backs out to the opener.
        main.openNewTab("https://example.org/other")
        val list = main.findViewById<RecyclerView>(R.id.tabView)
        // Measuring and laying out the list creates view holders for both tabs, which onMove
        // needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // Moves the opened tab at position 1 above its opener at position 0.
        ItemMoveCallback(main, 12).onMove(list, list.findViewHolderForAdapterPosition(1)!!, list.findViewHolderForAdapterPosition(0)!!)
        main.onBackPressed()
        idle()
        assertEquals(listOf(first) to 0, main.tabs to MainActivity.currentTabIndex)

        // With one tab and no history left, the first back shows the tap-again toast and the
        // second finishes the activity.
        main.onBackPressed()
        assertEquals(main.getString(R.string.tap_again_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun exitNeedsSecondBackWithinTwoSecondsUnlessDoubleTapExitIsOff() {
        main.onBackPressed()
        // Waiting 2.1 s lets the two-second window lapse, so the second back counts as a first
        // again and shows another toast.
        Thread.sleep(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals(2, ShadowToast.shownToastCount())

        // apply updates the in-memory preferences at once, so the next back reads double_tap_exit
        // as false and finishes on a single press.
        AppPreferences.preferences.edit().putBoolean("double_tap_exit", false).apply()
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
