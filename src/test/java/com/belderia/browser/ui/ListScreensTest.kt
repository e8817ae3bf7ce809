/*
 * Drives the history and bookmarks screens under Robolectric against a database singleton reset
 * for each test. Rows are seeded through the DAOs, the activity is built, and the test types into
 * the search box and clicks row views, then reads results from the adapter, the DAOs and the
 * activity's result intent. List loading and deletes complete asynchronously, so every count or
 * stored-row check polls with waitFor instead of asserting once. Rows must be fetched through
 * rows, because a RecyclerView creates child views only after an explicit measure and layout.
 */
package com.belderia.browser.ui

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.browser.HistoryEntry
import app.browser.QuickAccessItem
import com.belderia.browser.R
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** History and bookmarks lists, driven through their views. */
@RunWith(RobolectricTestRunner::class)
class ListScreensTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: AppDatabase

    @Before
    fun freshDatabase() {
        // Clearing the cached instance makes getInstance build a new database instead of returning
        // one left by an earlier test, so seeded rows never carry over.
        AppDatabase.instance = null
        db = AppDatabase.getInstance(context)
    }

    /**
     * Forces an exact 480 by 800 pixel measure and layout so the RecyclerView binds the rows that
     * fit; the few short rows here all fit, and the list comes back in on-screen order.
     */
    private fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Reads each bound row's title text; comparing whole lists checks both which rows the filter
     * kept and their order.
     */
    private fun titles(rv: RecyclerView) = rows(rv).map { it.findViewById<android.widget.TextView>(R.id.txtTitle).text.toString() }

    @Test
    fun historyFiltersByTitleOrAddressOpensDeletesAndClears() {
        runBlocking {
            db.historyDao().insert(HistoryEntry("Example Domain", "https://example.com/"))
            db.historyDao().insert(HistoryEntry("News", "https://news.test/Today"))
            db.historyDao().insert(HistoryEntry("Mail", "https://mail.test/"))
        }
        // Stores a 16 by 16 PNG under cacheDir/history_favicon, named by the bare host, so the
        // Example row has a stored icon while News and Mail have none.
        File(context.cacheDir, "history_favicon").apply { mkdirs() }.resolve("example.com").outputStream()
            .use { Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvHistory)
        waitFor { rv.adapter!!.itemCount == 3 }

        val search = activity.findViewById<EditText>(R.id.edtSearchHistory)
        // The upper-case query still matches "Example Domain", so the filter ignores case.
        search.setText("EXAMPLE")
        waitFor { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("Example Domain"), titles(rv))
        // Keeps the view holder that showed Example's icon, to rebind it to another entry below.
        val exampleRow = rv.getChildViewHolder(rows(rv)[0])
        search.setText("NEWS.test/")
        waitFor { titles(rv) == listOf("News") }
        // the row that showed Example's stored favicon, recycled for a site with none, shows the app icon
        @Suppress("UNCHECKED_CAST") (rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(exampleRow, 0)
        assertEquals(R.drawable.ic_smart_browser, shadowOf(exampleRow.itemView.findViewById<ImageView>(R.id.browserContainer).drawable).createdFromResId)
        search.setText("")
        waitFor { rv.adapter!!.itemCount == 3 }

        // History rows delete on a single click with no confirmation dialog; the DAO is polled
        // because the delete runs off the main thread.
        rows(rv).first { it.findViewById<android.widget.TextView>(R.id.txtTitle).text == "Mail" }
            .findViewById<View>(R.id.imgDelete).performClick()
        waitFor { runBlocking { db.historyDao().getAll().size } == 2 }
        assertEquals(2, rv.adapter!!.itemCount)
        // Searching "mail" afterwards gives no rows, so the deleted entry is gone from the data
        // being filtered, not just hidden from the view.
        search.setText("mail")
        waitFor { rv.adapter!!.itemCount == 0 }
        search.setText("")
        waitFor { rv.adapter!!.itemCount == 2 }

        // A row click ends the screen with RESULT_OK and the row's full address in the EXTRA_URL
        // extra.
        rows(rv).first { it.findViewById<android.widget.TextView>(R.id.txtTitle).text == "News" }.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://news.test/Today", shadowOf(activity).resultIntent.getStringExtra("com.belderia.browser.EXTRA_URL"))

        // The clear button must empty both the table and the adapter; the wait covers both.
        activity.findViewById<View>(R.id.btnClearHistory).performClick()
        waitFor { runBlocking { db.historyDao().getAll().isEmpty() } && rv.adapter!!.itemCount == 0 }
    }

    @Test
    fun bookmarkOpensAndIsDeletedWithItsFaviconOnlyAfterConfirm() {
        runBlocking {
            db.bookmarkDao().insert(QuickAccessItem("Example", "https://www.example.com/page"))
            db.bookmarkDao().insert(QuickAccessItem("Other", "https://other.test/"))
        }
        val favicon = File(context.filesDir, "favicon/example.com").apply { parentFile!!.mkdirs(); writeText("png") }
        val activity = Robolectric.buildActivity(BookmarksActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvBookmarks)
        waitFor { rv.adapter!!.itemCount == 2 }

        // A mixed-case fragment of Other's address selects only Other, so bookmark search also
        // matches addresses and ignores case.
        activity.findViewById<EditText>(R.id.edtSearchBookmarks).setText("other.TEST")
        waitFor { titles(rv) == listOf("Other") }
        activity.findViewById<EditText>(R.id.edtSearchBookmarks).setText("")
        waitFor { rv.adapter!!.itemCount == 2 }

        val example = rows(rv).first { it.findViewById<android.widget.TextView>(R.id.txtTitle).text == "Example" }
        example.findViewById<View>(R.id.imgDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(2, runBlocking { db.bookmarkDao().getAll().size })
        example.findViewById<View>(R.id.imgDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { runBlocking { db.bookmarkDao().getAll().map { it.url } } == listOf("https://other.test/") }
        waitFor { rv.adapter!!.itemCount == 1 && !favicon.exists() }

        // The one remaining row returns its address under EXTRA_BOOKMARKS_URL, a different key
        // from the one the history screen uses.
        rows(rv)[0].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("https://other.test/", shadowOf(activity).resultIntent.getStringExtra("com.belderia.browser.EXTRA_BOOKMARKS_URL"))
    }
}
