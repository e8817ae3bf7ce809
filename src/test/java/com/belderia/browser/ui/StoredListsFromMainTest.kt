/*
 * Drives MainActivity under Robolectric to check that visited pages, bookmarks and quick-access
 * entries reach the database, and that picking one loads it in the current tab. Each test starts
 * from a freshly opened AppDatabase, builds the activity and plays the WebView callbacks by hand:
 * an address through the WebViewClient, then a title through the WebChromeClient. The settings
 * sheet, the add-page dialog and the list screens are tapped through their real views, and a list
 * screen hands its pick back to MainActivity as an activity result. A recording WebView shadow
 * keeps every chrome client that is set, so the quick-access test can deliver a favicon callback
 * itself.
 */
package com.belderia.browser.ui

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.browser.QuickAccess
import app.browser.QuickAccessItem
import app.browser.listeners.FragmentQuickAccess
import app.browser.listeners.SettingsBottomSheetFragment
import app.browser2.FaviconFileUtils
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.io.FileOutputStream

/** History, bookmarks and quick access as MainActivity drives them. */
@RunWith(RobolectricTestRunner::class)
class StoredListsFromMainTest {
    /**
     * The Robolectric application: it opens the database and owns the files directory that the
     * favicon test writes into.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set in freshDatabase before every test, so each test reads the same database its own
     * activity writes to.
     */
    private lateinit var db: AppDatabase

    /** Remembers the chrome clients set on WebViews, so a test can play the favicon fetch's icon. */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        @Implementation
        override fun setWebChromeClient(client: WebChromeClient?) {
            // Calling the parent first keeps the shadow's own record, which visit reads back
            // through webChromeClient.
            super.setWebChromeClient(client)
            clients += client
        }

        /**
         * The list lives on the class and is shared by every WebView in the run, so a test picks
         * its client by type and address rather than by position.
         */
        companion object { val clients = mutableListOf<WebChromeClient?>() }
    }

    @Before
    fun freshDatabase() {
        // Dropping the cached instance makes getInstance open the database again for this test's
        // application, instead of handing back one from an earlier test.
        AppDatabase.instance = null
        db = AppDatabase.getInstance(context)
    }

    /**
     * Runs the tasks posted to the main looper, such as the fragment transactions and dialog shows
     * that follow a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup takes the activity through create, start and resume; waiting for a single tab lets
     * callers use currentTab straight away.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main ->
        waitFor { main.tabs.size == 1 }
    }

    private fun rows(rv: RecyclerView): List<View> {
        // Robolectric lays nothing out by itself, so an exact 480 by 800 pass makes the list bind
        // the rows that fit; rows below 800 px are not returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Gives the first bound row whose TextView with [id] shows exactly [text]; with no match,
     * first throws and the test fails.
     */
    private fun row(rv: RecyclerView, text: String, id: Int = R.id.txtTitle) =
        rows(rv).first { it.findViewById<TextView>(id).text == text }

    /** Opens the settings sheet with the toolbar button and taps the entry named [title]. */
    private fun settingsEntry(main: MainActivity, title: String) {
        main.findViewById<View>(R.id.imgSettings).performClick()
        // The sheet is added by a fragment transaction, so the looper is idled before the sheet is
        // looked up by its tag.
        idle()
        val sheet = main.supportFragmentManager.findFragmentByTag("SettingDialog") as SettingsBottomSheetFragment
        row(sheet.binding.recyclerView, title, R.id.txtSettingTitle).performClick()
        idle()
        // Tapping an entry must also close the sheet.
        assertNull(main.supportFragmentManager.findFragmentByTag("SettingDialog"))
    }

    /** Plays a page in the current tab as the WebView reports it: its address, then its title. */
    private fun visit(main: MainActivity, url: String, title: String) {
        // Fails the test if the current tab has no WebView yet.
        val browser = main.currentTab.browser!!
        shadowOf(browser).webViewClient.doUpdateVisitedHistory(browser, url, false)
        shadowOf(browser).webChromeClient.onReceivedTitle(browser, title)
    }

    /**
     * Runs the "Add page to" settings entry, taps the [target] option in the dialog it opens, and
     * waits for the toast that reports the outcome: "Added" on a first store, an "already exists"
     * message on a repeat.
     */
    private fun addPageTo(main: MainActivity, target: Int, toast: String) {
        settingsEntry(main, "Add page to")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(target).performClick()
        assertFalse(dialog.isShowing)
        waitFor { ShadowToast.getTextOfLatestToast() == toast }
    }

    /** Takes a started request through its list screen: tap the row, hand the result back. */
    private fun pickFromList(main: MainActivity, requestCode: Int, screen: Class<out Activity>, list: Int, row: (RecyclerView) -> View) {
        // The request code tells the screens apart: in these tests 111 is history and 112 is
        // bookmarks.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(requestCode, request.requestCode)
        val activity = Robolectric.buildActivity(screen, request.intent).setup().get()
        val rv = activity.findViewById<RecyclerView>(list)
        // The rows load asynchronously, so the wait ends once the adapter reports at least one.
        waitFor { rv.adapter != null && rv.adapter!!.itemCount > 0 }
        row(rv).performClick()
        // receiveResult gives MainActivity's onActivityResult the screen's result code and intent
        // together with the original request, as the system would when the screen returns.
        shadowOf(main).receiveResult(request.intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    /**
     * Blocks on the DAO; the tests read the first row as the latest visit.
     */
    private fun history() = runBlocking { db.historyDao().getAll() }

    @Test
    fun receivedTitlesAreStoredAndAHistoryPickLoadsInTheCurrentTab() {
        val main = start()
        // The lower bound for the stored timestamp checked below.
        val before = System.currentTimeMillis()
        main.loadUrl("https://example.com/")
        visit(main, "https://example.com/", "Example Domain")
        // The entry takes the title the WebView reports (Robolectric's WebView reports its address).
        val exampleTitle = main.currentTab.browser!!.title
        main.loadUrl("https://news.test/")
        visit(main, "https://news.test/", "News")
        // The inserts finish asynchronously, so the test waits until both have landed.
        waitFor { history().size == 2 }
        // Destructuring relies on newest-first order: news.test was visited second and comes
        // first.
        val (news, example) = history()
        assertEquals(listOf("https://news.test/", "https://example.com/"), listOf(news.url, example.url))
        assertEquals(exampleTitle, example.title)
        assertTrue(example.timeStamp in before..System.currentTimeMillis())

        settingsEntry(main, "History")
        // rows(it)[1] is the older example.com entry, so the check below shows that the pick was
        // loaded, not the page already open.
        pickFromList(main, 111, HistoryActivity::class.java, R.id.rvHistory) { rows(it)[1] }
        assertEquals("https://example.com/", shadowOf(main.currentTab.browser).lastLoadedUrl)
    }

    @Test
    fun noHistoryIsStoredForABlankOrAboutBlankAddress() {
        val main = start()
        // A title that arrives before any address has been recorded must store nothing.
        shadowOf(main.currentTab.browser).webChromeClient.onReceivedTitle(main.currentTab.browser, "Home")
        visit(main, "about:blank", "Blank")
        visit(main, "https://example.com/", "Example Domain")
        // Waiting for the example.com row shows that inserts work before the blank addresses are
        // judged.
        waitFor { history().isNotEmpty() }
        Thread.sleep(200) // lets any wrongly launched insert land
        assertEquals(listOf("https://example.com/"), history().map { it.url })
    }

    @Test
    fun addPageToBookmarksStoresOnceAndABookmarkPickLoadsInTheCurrentTab() {
        val main = start()
        main.loadUrl("https://www.example.com/page")
        visit(main, "https://www.example.com/page", "Example")
        // The first add stores one row with the page's title and address.
        addPageTo(main, R.id.txtBookmarks, "Added")
        val stored = listOf(QuickAccessItem("Example", "https://www.example.com/page"))
        assertEquals(stored, runBlocking { db.bookmarkDao().getAll() })

        Thread.sleep(550) // the settings button drops clicks within 500 ms of the last one
        // A second add of the same address must show the toast and leave the single row as it was.
        addPageTo(main, R.id.txtBookmarks, "Bookmark already exists")
        assertEquals(stored, runBlocking { db.bookmarkDao().getAll() })

        // Another page is loaded first, so the later check shows that the bookmark replaced it.
        main.loadUrl("https://other.test/")
        // The toolbar bookmarks button starts the bookmarks screen for a result, which
        // pickFromList takes up with code 112.
        main.findViewById<View>(R.id.imgBookmarks).performClick()
        pickFromList(main, 112, BookmarksActivity::class.java, R.id.rvBookmarks) { rows(it)[0] }
        assertEquals("https://www.example.com/page", shadowOf(main.currentTab.browser).lastLoadedUrl)
    }

    @Test
    @Config(shadows = [RecordingWebView::class])
    fun homeGridShowsAddsRemovesAfterAskingAndOpensQuickAccessEntries() {
        // One stored entry; the grid also shows an Add tile, so it has two items.
        runBlocking { db.quickAccessDao().insert(QuickAccess("Example", "https://www.example.com/")) }
        // The icon file is named by the host without its leading www label; later checks show that
        // a leading m. is dropped the same way.
        val favicon = File(context.filesDir, "favicon/example.com").apply { parentFile!!.mkdirs() }
        // A 48 px PNG, so the width check below tells this file apart from a drawn letter icon.
        FileOutputStream(favicon).use { Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 80, it) }
        val main = start()
        val home = main.supportFragmentManager.findFragmentByTag("Home") as FragmentQuickAccess
        val grid = home.binding!!.rvQuickAccess
        waitFor { grid.adapter?.itemCount == 2 }
        val icon = row(grid, "Example").findViewById<ImageView>(R.id.imgFavicon).drawable as BitmapDrawable
        assertEquals(48, icon.bitmap.width)

        row(grid, "Add").performClick()
        val add = ShadowDialog.getLatestDialog()
        add.findViewById<EditText>(R.id.edtUrl).setText("m.fresh.test")
        add.findViewById<View>(R.id.btnAdd).performClick()
        // Waits for both the grid and the table, since the insert and the list refresh finish
        // separately.
        waitFor { grid.adapter?.itemCount == 3 && runBlocking { db.quickAccessDao().getAll() }.size == 2 }
        // The fetch page reports no icon: the letter icon is stored under the entry's host.
        RecordingWebView.clients.filterIsInstance<FaviconFileUtils.LetterIconChromeClient>()
            .first { it.url == "m.fresh.test" }.onReceivedIcon(null, null)
        // 60 px wide, so this is the letter icon and not the 48 px file.
        assertEquals(60, FaviconFileUtils.INSTANCE.readFaviconBitmap(context, "fresh.test").width)

        // Long-pressing a tile asks before removing it; [button] answers the AlertDialog.
        fun askRemove(button: Int) {
            row(grid, "Example").performLongClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
        }
        askRemove(DialogInterface.BUTTON_NEGATIVE)
        // The negative answer keeps all three tiles.
        assertEquals(3, grid.adapter!!.itemCount)
        askRemove(DialogInterface.BUTTON_POSITIVE)
        // The positive answer removes the tile and also deletes its icon file.
        waitFor { grid.adapter!!.itemCount == 2 && !favicon.exists() }
        assertEquals(listOf(QuickAccess("fresh.test", "m.fresh.test")), runBlocking { db.quickAccessDao().getAll() })

        row(grid, "fresh.test").performClick()
        assertEquals("http://m.fresh.test", shadowOf(main.currentTab.browser).lastLoadedUrl)
        idle()
        // Once the looper runs, the Home grid fragment is gone and the page shows.
        assertNull(main.supportFragmentManager.findFragmentByTag("Home"))
    }

    @Test
    fun addPageToQuickAccessStoresTheCurrentPageOnce() {
        val main = start()
        main.loadUrl("https://news.test/today")
        visit(main, "https://news.test/today", "News")
        // The first add stores one row with the page's title and address.
        addPageTo(main, R.id.txtQuickAccess, "Added")
        val stored = listOf(QuickAccess("News", "https://news.test/today"))
        assertEquals(stored, runBlocking { db.quickAccessDao().getAll() })
        // The settings button drops clicks within 500 ms of the last one, as in the bookmarks
        // test.
        Thread.sleep(550)
        // The repeat shows the toast and stores nothing new.
        addPageTo(main, R.id.txtQuickAccess, "Quick access already exists")
        assertEquals(stored, runBlocking { db.quickAccessDao().getAll() })
    }
}
