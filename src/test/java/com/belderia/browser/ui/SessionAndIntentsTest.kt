/*
 * Covers session persistence and links arriving from outside MainActivity. start builds the
 * activity with an optional intent and waits until the expected number of tabs exist. visit fakes
 * a page load by pushing a history entry and firing the WebView client's history and title
 * callbacks, and loaded reads the last address loaded into the current tab. Pausing writes the
 * tabs to the tabMinimal table, and the next start restores them along with the selected index.
 * The static currentTabIndex is reset before each test and before a restart because it outlives
 * the activity.
 */
package com.belderia.browser.ui

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.browser.AppPreferences
import app.browser.TabMinimal
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Session save and restore and links from outside. */
@RunWith(RobolectricTestRunner::class)
class SessionAndIntentsTest {
    @Before
    fun freshProcess() {
        AppDatabase.instance = null
        // currentTabIndex is static, so it keeps its value across tests run in the same process
        // unless reset here.
        MainActivity.currentTabIndex = 0
    }

    private fun start(intent: Intent? = null, tabs: Int = 1): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { c -> waitFor { c.get().tabs.size == tabs } }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    // The current page reaches url and receives its title.
    private fun visit(main: MainActivity, url: String, title: String) {
        val web = main.currentTab.browser!!
        // Pushing a real history entry gives the WebView a back stack, which the restore test
        // later checks with canGoBack.
        shadowOf(web).pushEntryToHistory(url)
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, url, false)
        shadowOf(web).webChromeClient.onReceivedTitle(web, title)
    }

    private fun loaded(main: MainActivity) = shadowOf(main.currentTab.browser).lastLoadedUrl

    @Test
    fun pauseSavesTabsIndexAndPageStateAndNextStartRestoresThem() {
        val first = start()
        val main = first.get()
        main.openNewTab("https://example.org/a")
        visit(main, "https://example.org/a", "A")
        visit(main, "https://example.org/a2", "A2")
        main.currentTab.setDesktopMode(true)
        main.openNewTab("https://example.org/b")
        visit(main, "https://example.org/b", "B")
        // After this call the selected index is 1, as the check after the restart shows.
        main.onTabAction(1, 113)
        first.pause()
        val db = AppDatabase.getInstance(main)
        // Three rows are expected: the initial blank tab plus the two opened ones.
        waitFor { runBlocking { db.tabMinimalDao().getAll() }.size == 3 }
        first.stop().destroy()

        // Resetting the static index means the 1 seen after the restart must come from stored
        // state.
        MainActivity.currentTabIndex = 0
        val again = start(tabs = 3).get()
        // Tab 0 is the blank start tab with an empty title and address. Tab 1 keeps its latest
        // page, A2 rather than A, and only tab 1 restores desktop mode.
        assertEquals(listOf("", "A2", "B"), again.tabs.map { it.title })
        assertEquals(listOf("", "https://example.org/a2", "https://example.org/b"), again.tabs.map { it.url })
        assertEquals(listOf(true, false, false), again.tabs.map { it.blankPage })
        assertEquals(listOf(false, true, false), again.tabs.map { it.desktopMode })
        assertEquals(1, MainActivity.currentTabIndex)
        val web = again.currentTab.browser!!
        assertEquals("https://example.org/a2", web.url)
        // canGoBack shows that the page's back stack was restored, not only its address, and wide
        // viewport shows that desktop mode was applied to the new view.
        assertTrue(web.canGoBack())
        assertTrue(web.settings.useWideViewPort)
        // Selecting tab 2 loads its saved address into the browser.
        again.onTabAction(2, 113)
        assertEquals("https://example.org/b", loaded(again))
    }

    @Test
    fun savedIndexPastTheEndSelectsFirstTab() {
        runBlocking {
            AppDatabase.getInstance(RuntimeEnvironment.getApplication()).tabMinimalDao().insertAll(listOf(
                TabMinimal(0, "A", "https://example.org/a", false, false), TabMinimal(0, "B", "https://example.org/b", false, false)))
        }
        // A saved position of 2 with only two tabs is past the end, so startup falls back to index
        // 0.
        AppPreferences.preferences.edit().putInt("current_tab_position", 2).apply()
        val main = start(tabs = 2).get()
        assertEquals(0, MainActivity.currentTabIndex)
        assertSame(main.tabs[0], main.currentTab)
        assertEquals("https://example.org/a", main.currentTab.addressBar!!.text.toString())
    }

    @Test
    fun viewIntentOpensAddressInNewTabAtStartAndOnNewIntent() {
        // A VIEW intent given at start opens its address in a second tab after the short idle.
        val controller = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/a")))
        val main = controller.get()
        idle(300)
        assertEquals(2, main.tabs.size)
        assertEquals("https://example.org/a", loaded(main))
        // A later VIEW intent opens a new tab at once. A geo: address and a MAIN intent open
        // nothing, so the count stays at 3.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/b")))
        assertEquals(3, main.tabs.size)
        assertEquals("https://example.org/b", loaded(main))
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=park")))
        controller.newIntent(Intent(Intent.ACTION_MAIN))
        assertEquals(3, main.tabs.size)
    }

    @Test
    fun nonWebDataAtStartOpensNothing() {
        // A mailto: address at start is not web data, so only the initial tab exists.
        val controller = start(Intent(Intent.ACTION_VIEW, Uri.parse("mailto:someone@example.org")))
        idle(300)
        assertEquals(1, controller.get().tabs.size)
    }

    @Test
    fun intentUriReachesOnlyBrowsableActivitiesAndDownloadsGoToView() {
        val main = start().get()
        val secret = ComponentName("com.other.app", "com.other.app.Secret")
        shadowOf(main.packageManager).addActivityIfNotPresent(secret)
        main.openIntentUrl("intent://example.org/x#Intent;scheme=https;component=com.other.app/.Secret;end")
        val started = shadowOf(main).nextStartedActivity
        assertNull(started.component)
        assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals("https://example.org/x", started.dataString)
        // With the non-web scheme "other", nothing is started even though the named component is
        // installed.
        main.openIntentUrl("intent:#Intent;scheme=other;component=com.other.app/.Secret;end")
        assertNull(shadowOf(main).nextStartedActivity)

        val web = main.currentTab.browser!!
        // A download is handed to another app as an ACTION_VIEW of its address.
        shadowOf(web).downloadListener.onDownloadStart("https://example.org/f.zip", "agent", "", "application/zip", 10)
        val download = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        assertEquals("https://example.org/f.zip", download.dataString)
        shadowOf(main.application).checkActivities(true) // a download no app opens is dropped
        // A blob: address starts nothing.
        shadowOf(web).downloadListener.onDownloadStart("blob:https://example.org/1", "agent", "", "application/zip", 10)
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
