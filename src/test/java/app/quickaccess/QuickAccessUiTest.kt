/*
 * Robolectric UI tests for the quick-access adapters: the search suggestion filter, the tab list's
 * marking of the current tab, and the add-tile dialog, which validates input, shows toasts and
 * stores tiles in the app database.
 */
package app.quickaccess

import android.view.ContextThemeWrapper
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.browser.DatabaseHelper
import app.browser.QuickAccess
import app.browser.Website
import app.quickaccess.ui.QuickAccessAdapter2
import app.quickaccess.ui.SearchSuggestAdapter
import app.quickaccess.ui.TabsAdapter
import com.belderia.browser.R
import com.belderia.browser.TestUtil
import com.belderia.browser.database.AppDatabase
import com.belderia.browser.ui.MainActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuickAccessUiTest {
    /**
     * The app theme is applied so that AppCompat views and dialogs can be inflated from this
     * context.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun suggestionsMatchTitleOrBareAddressAndShowAtMostFive() {
        val sites = (1..6).map { Website("Doc $it", "https://docs.test/$it") } +
            listOf(Website("GitHub", "https://www.github.com"), Website("News", "http://www.my-site.org"))
        val adapter = SearchSuggestAdapter(context, sites.toMutableList())
        // Filtering runs asynchronously, so each count is waited for. "docs" matches six sites but
        // five are shown. "www" matches nothing though two addresses contain it.
        for ((query, count) in listOf("github" to 1, "docs" to 5, "my site" to 1, "www" to 0)) {
            adapter.filter.filter(query)
            TestUtil.waitFor { adapter.count == count }
        }
    }

    @Test
    fun currentTabIndexPastTheEndMarksTheFirstTab() {
        val adapter = TabsAdapter { _, _ -> }
        adapter.setTabs(listOf(null, null, null))
        val old = MainActivity.currentTabIndex
        // Static state shared with the activity; with three tabs, 5 is out of range, so the first
        // tab gets view type 1.
        MainActivity.currentTabIndex = 5
        assertEquals(listOf(1, 0, 0), (0..2).map { adapter.getItemViewType(it) })
        MainActivity.currentTabIndex = old
    }

    @Test
    fun addTileDialogChecksAddressAndDuplicatesAndStoresEntry() {
        val adapter = QuickAccessAdapter2(context, object : QuickAccessAdapter2.QuickAccessListener {
            override fun onEntryToggled(entry: QuickAccess, functionLater: Boolean) = fail("no entry is tapped")
            override fun onRemoveQuickAccess(item: QuickAccess, remove: Boolean) = fail("no entry is removed")
        })
        // Each call builds a fresh holder with a throwaway parent and binds it at the given
        // position.
        fun tile(position: Int) = adapter.onCreateViewHolder(FrameLayout(context), 0).also { adapter.onBindViewHolder(it, position) }.itemView
        tile(0).performClick() // the add tile of an empty grid
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        val url = dialog.findViewById<EditText>(R.id.edtUrl)!!
        fun add(address: String): String? {
            url.setText(address)
            dialog.findViewById<Button>(R.id.btnAdd)!!.performClick()
            return ShadowToast.getTextOfLatestToast()
        }
        // A rejected address leaves the dialog open so the text can be corrected.
        assertEquals("Invalid address", add("not an address"))
        assertTrue(dialog.isShowing)
        assertEquals("Added", add("m.add-rule.test"))
        assertFalse(dialog.isShowing)
        // The title drops the m. prefix, while the address is kept as typed.
        assertEquals(listOf(QuickAccess("add-rule.test", "m.add-rule.test")), adapter.currentList)
        val db = DatabaseHelper(AppDatabase.getInstance(context))
        // The insert reaches the database asynchronously, so the check waits before the duplicate
        // test depends on the stored row.
        TestUtil.waitFor { runBlocking { db.getAllQuickAccess() }.contains(adapter.currentList[0]) }
        assertEquals("Quick access already exists", add("m.add-rule.test"))
    }
}
