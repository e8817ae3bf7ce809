/*
 * Checks MainActivity's tab drawer under Robolectric. Tabs are added with the toolbar button or
 * addBlankTab, and the drawer list is laid out by hand to reach its view holders. Swipe and drag
 * are played by calling the list's ItemTouchHelper callback directly. MainActivity.currentTabIndex
 * lives on the class, so it is reset before each test together with the cached database.
 * Throughout, the tests check that the current tab object and its index stay in step as tabs move
 * or close, and that the count badge follows the tab list.
 */
package com.belderia.browser.ui

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.browser.tab.BrowserTab
import com.belderia.browser.R
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The tab drawer: new tab, list, select, close, swipe, drag, badge. */
@RunWith(RobolectricTestRunner::class)
class TabsTest {

    @Before
    fun fresh() {
        AppDatabase.instance = null
        // Held on the class rather than on the activity, so without this reset a value left by an
        // earlier test would carry over.
        MainActivity.currentTabIndex = 0
    }

    private fun start(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first tab appears asynchronously, and callers need it before they use currentTab.
        waitFor { main.tabs.size == 1 }
        return main
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun holder(main: MainActivity, position: Int): RecyclerView.ViewHolder {
        // Lays out the drawer list at 480 by 800 so that holders exist, then gives the holder at
        // [position]; !! fails the test if that row is not bound. Tests call it again after each
        // change because the holders are rebound.
        val list = main.findViewById<RecyclerView>(R.id.tabView)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return list.findViewHolderForAdapterPosition(position)!!
    }

    /** The callback the app attached to the drawer list. */
    private fun touchCallback(main: MainActivity): ItemTouchHelper.Callback {
        // ItemTouchHelper adds itself as an item decoration when attached, so decoration 0 is
        // taken to be it; its callback is a private field and is read by reflection.
        val helper = main.findViewById<RecyclerView>(R.id.tabView).getItemDecorationAt(0) as ItemTouchHelper
        return ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
    }

    /**
     * The toolbar badge that shows the tab count, as text.
     */
    private fun badge(main: MainActivity) = main.findViewById<TextView>(R.id.txtTabsCount).text.toString()

    @Test
    fun drawerAddsListsSelectsReordersAndClosesTabs() {
        val main = start()
        // The first tab shows a page whose favicon is cached under its host.
        val icons = File(main.cacheDir, "history_favicon").apply { mkdirs() }
        File(icons, "example.com").outputStream().use {
            Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        main.loadUrl("https://www.example.com/")
        val first = main.currentTab
        // Address, then title, as the WebView reports them, giving the row its "Example Domain"
        // title.
        shadowOf(first.browser).webViewClient.doUpdateVisitedHistory(first.browser, "https://www.example.com/", false)
        shadowOf(first.browser).webChromeClient!!.onReceivedTitle(first.browser, "Example Domain")

        // The new tab becomes current at index 1 and starts blank.
        main.findViewById<View>(R.id.imgNewTab).performClick()
        idle()
        assertEquals(2, main.tabs.size)
        val second = main.currentTab
        assertEquals(1, MainActivity.currentTabIndex)
        assertTrue(second.blankPage)
        assertEquals("2", badge(main))

        main.findViewById<View>(R.id.imgTabs).performClick()
        idle()
        // View type 1 marks the current tab's row and 0 any other row, as the checks after the
        // select show.
        assertEquals(1, holder(main, 1).itemViewType)
        assertEquals(0, holder(main, 0).itemViewType)
        // A blank tab is listed as "New tab".
        assertEquals(listOf("Example Domain", "New tab"),
            (0..1).map { holder(main, it).itemView.findViewById<TextView>(R.id.txtTitle).text.toString() })
        val icon = holder(main, 0).itemView.findViewById<ImageView>(R.id.browserContainer).drawable as BitmapDrawable
        assertEquals(7, icon.bitmap.width)

        // Tapping a row selects its tab and shows its page instead of the Home grid.
        holder(main, 0).itemView.performClick()
        idle()
        assertSame(first, main.currentTab)
        assertFalse(first.blankPage || main.supportFragmentManager.findFragmentByTag("Home") != null)
        assertEquals(1, holder(main, 0).itemViewType)

        // Dragging the current tab below the other keeps it current.
        touchCallback(main).onMove(main.findViewById(R.id.tabView), holder(main, 0), holder(main, 1))
        assertEquals(listOf(second, first), main.tabs)
        assertSame(first, main.currentTab)

        // Swiping position 0, which now holds the second tab, closes it; the current tab stays and
        // the badge drops to 1.
        touchCallback(main).onSwiped(holder(main, 0), ItemTouchHelper.START)
        assertEquals(listOf(first), main.tabs)
        assertSame(first, main.currentTab)
        assertEquals("1", badge(main))

        // Closing the only tab leaves a new blank tab in its place, so the count stays 1.
        holder(main, 0).itemView.findViewById<View>(R.id.imgRemove).performClick()
        idle()
        assertEquals(1, main.tabs.size)
        assertTrue(main.currentTab !== first && main.currentTab.blankPage)
        assertEquals("1", badge(main))
    }

    @Test
    fun closingKeepsTheShownTabAndDraggingPastTheCurrentLeavesIt() {
        val main = start()
        // Three tabs, with the last one current at index 2.
        main.addBlankTab()
        main.addBlankTab()
        idle()
        val tabs = main.tabs.toList()
        // Current is the last (2); closing one before it shifts the index, not the tab.
        main.onTabAction(0, 114)
        assertSame(tabs[2], main.currentTab)
        // [tabs[1], tabs[2]] remain, and tabs[2] is now at index 1.
        assertEquals(1, MainActivity.currentTabIndex)
        // Closing the current tab at 0 shows the one that slides into its place.
        main.onTabAction(0, 113)
        main.onTabAction(0, 114)
        // Only tabs[2] remains after this close, and it is the current tab.
        assertSame(tabs[2], main.currentTab)
        // Two more blank tabs go after it; the last one added is current at index 2.
        main.addBlankTab()
        main.addBlankTab()
        idle()
        // Swapping two tabs that are not current leaves the current index alone.
        val current = main.currentTab
        touchCallback(main).onMove(main.findViewById(R.id.tabView), holder(main, 0), holder(main, 1))
        assertEquals(2, MainActivity.currentTabIndex)
        assertSame(current, main.currentTab)
        // Three tabs remain after the swap.
        assertEquals("3", badge(main))
    }
}
