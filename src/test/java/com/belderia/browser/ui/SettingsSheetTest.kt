/*
 * Tests the bottom settings sheet that MainActivity shows from its settings button: the order and
 * icons of its entries, what each entry changes, and how a QR scan result is offered. RxJava's
 * computation scheduler is swapped for a TestScheduler so openSheet can move the clock past the
 * button's 500 ms click filter instead of sleeping. reset restores the schedulers and night mode
 * afterwards. openSheet lays out the sheet's list and returns its rows, and tap clicks an entry by
 * title and asserts the sheet closed. scanQr and scanResult send the scanner request and feed its
 * answer back through the activity's result path.
 */
package com.belderia.browser.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.browser.AppPreferences
import app.browser.listeners.SettingsBottomSheetFragment
import com.belderia.browser.R
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/** The settings sheet: its entries and their icons, what each does, and the QR scan result. */
@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest {
    // The settings button drops clicks within 500 ms of the last; a test clock lets the sheet reopen at once.
    private val clock = TestScheduler()
    private lateinit var main: MainActivity

    @Before
    fun start() {
        AppDatabase.instance = null
        // Installed before the activity is built, so work the activity schedules on the
        // computation scheduler runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.tabs.size == 1 }
    }

    @After
    fun reset() {
        RxJavaPlugins.reset()
        // Passing null removes every tracked delegate, so night-mode changes in later tests cannot
        // recreate this test's activity.
        keepNightModeListenersOf(null)
        // Returns to day mode, since the dark mode entry sets a default that is global to the
        // process.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    /** A night-mode change recreates every activity AppCompat tracks, also those of earlier tests; keep only [activity]. */
    @Suppress("UNCHECKED_CAST")
    private fun keepNightModeListenersOf(activity: MainActivity?) {
        // Reads AppCompat's private static set of weak delegate references. The removeAll also
        // drops references whose delegate is already collected, because a null never equals the
        // kept delegate.
        val field = AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }
        (field.get(null) as MutableCollection<WeakReference<AppCompatDelegate>>).removeAll { it.get() !== activity?.delegate }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun sheet() = main.supportFragmentManager.findFragmentByTag("SettingDialog") as SettingsBottomSheetFragment?

    private fun openSheet(): List<View> {
        // Moving the test clock one second, past the 500 ms window, lets this click through even
        // right after the previous one.
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        main.findViewById<View>(R.id.imgSettings).performClick()
        idle()
        val rv = sheet()!!.binding.recyclerView
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 1600)
        return (0 until rv.childCount).map(rv::getChildAt)
    }

    private fun titleOf(row: View) = row.findViewById<TextView>(R.id.txtSettingTitle).text.toString()

    /**
     * Maps each title to the drawable resource its row's icon was created from, in the order of
     * titles, so icon state can be compared as a list.
     */
    private fun icons(rows: List<View>, titles: List<String>) = titles.map { title ->
        shadowOf(rows.first { titleOf(it) == title }.findViewById<ImageView>(R.id.imgSettingIcon).drawable).createdFromResId
    }

    /**
     * By default a fresh sheet is opened, because every tap dismisses the sheet and leaves no rows
     * to reuse.
     */
    private fun tap(title: String, rows: List<View> = openSheet()) {
        rows.first { titleOf(it) == title }.performClick()
        idle()
        assertNull(sheet())
    }

    @Test
    fun sheetListsTheEntriesWithTheirStatesAndEachEntryActsAndCloses() {
        main.loadUrl("https://example.com/")
        val web = main.currentTab.browser!!
        // Reports the visit so the tab holds the address that Share and the history checks use
        // later.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, "https://example.com/", false)
        // Starting auto scroll from the floating button makes the sheet show the Auto scroll entry
        // in its on state.
        main.findViewById<View>(R.id.fabStart).performClick()
        var rows = openSheet()
        main.findViewById<View>(R.id.imgSettings).performClick() // within 500 ms: no second sheet
        idle()
        assertEquals(1, main.supportFragmentManager.fragments.count { it is SettingsBottomSheetFragment })
        // The full ordered list of thirteen entries; Scan QR is not among them.
        assertEquals(listOf("Auto scroll", "Refresh", "Back", "Forward", "Double-touch scroll", "Dark mode", "Add page to",
            "History", "Share", "Ad block", "Desktop mode", "Settings", "Rate us"), rows.map(::titleOf))
        val toggles = listOf("Auto scroll", "Double-touch scroll", "Ad block", "Desktop mode", "Dark mode")
        // Initially only auto scroll shows its "on" icon; the other toggles show their off icons.
        assertEquals(listOf(R.drawable.ic_auto_scroll_on, R.drawable.ic_double_touch, R.drawable.ic_adblock_off,
            R.drawable.ic_desktop_mode, R.drawable.ic_dark_mode), icons(rows, toggles))

        tap("Auto scroll", rows)
        // The Auto scroll entry turns both the preference and the running scroll off and hides the
        // start button.
        assertFalse(AppPreferences.instance.isAutoScroll || main.autoScrolling)
        assertEquals(View.GONE, main.findViewById<View>(R.id.fabStart).visibility)
        tap("Double-touch scroll")
        assertTrue(AppPreferences.instance.isDoubleTouchScroll)
        tap("Ad block")
        assertTrue(AppPreferences.instance.isAdBlockPlus)
        // Ad block reloads the page once. Desktop mode reloads again, giving 2, and Refresh brings
        // the count to 3.
        assertEquals(1, shadowOf(web).reloadInvocations)
        val mobileAgent = web.settings.userAgentString
        tap("Desktop mode")
        assertTrue(main.currentTab.desktopMode)
        assertNotEquals(mobileAgent, web.settings.userAgentString)
        assertEquals(2, shadowOf(web).reloadInvocations)
        rows = openSheet()
        // After the toggles, auto scroll shows its off icon, while double-touch, ad block and
        // desktop mode show their on icons.
        assertEquals(listOf(R.drawable.ic_auto_scroll, R.drawable.ic_double_touch_on, R.drawable.ic_adblock_on,
            R.drawable.ic_desktop_mode_on, R.drawable.ic_dark_mode), icons(rows, toggles))
        tap("Refresh", rows)
        assertEquals(3, shadowOf(web).reloadInvocations)

        // Two entries give a back stack: Back reaches about:blank, where the Home fragment is
        // shown, and Forward returns to the page and removes it.
        shadowOf(web).pushEntryToHistory("about:blank")
        shadowOf(web).pushEntryToHistory("https://example.com/")
        tap("Back")
        assertTrue(web.url == "about:blank" && main.supportFragmentManager.findFragmentByTag("Home") != null)
        tap("Forward")
        assertTrue(web.url == "https://example.com/" && main.supportFragmentManager.findFragmentByTag("Home") == null)
        main.onTabAction(0, 113) // picking the tab in the drawer shows it again: the page, not the home page
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("Home"))
        tap("Share")
        assertEquals("https://example.com/", sharedText())
        tap("Add page to")
        // Add page to opens a dialog, which is closed with its cancel button so later dialogs can
        // be inspected.
        ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }.findViewById<View>(R.id.btnCancel).performClick()
        tap("History")
        val request = shadowOf(main).nextStartedActivityForResult
        // History is started for a result with request code 111.
        assertEquals(HistoryActivity::class.java.name to 111, request.intent.component!!.className to request.requestCode)
        tap("Settings")
        assertEquals(MoreSettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        tap("Rate us")
        assertTrue(ShadowDialog.getLatestDialog().let { it is rating.RatingDialog && it.isShowing })
        // Only main's delegate is kept, so the night-mode switch recreates this activity alone.
        keepNightModeListenersOf(main)
        tap("Dark mode")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(AppPreferences.instance.isDarkMode)
    }

    /**
     * Share wraps its intent in a chooser, so the shared text is read from the inner EXTRA_INTENT.
     */
    private fun sharedText(): String? = shadowOf(main).nextStartedActivity.let {
        assertEquals(Intent.ACTION_CHOOSER, it.action)
        it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)
    }

    /** Scan QR through the sheet's listener (the sheet shows no such entry); returns what was started. */
    private fun scanQr(): Intent {
        openSheet()
        // The sheet must be open for its listener to exist; the entry is triggered with the same
        // scan_qr string a row would pass.
        sheet()!!.listener.onSettingClick(main.getString(R.string.scan_qr))
        idle()
        assertNull(sheet())
        // A scanner request is started for a result. When no scanner resolves, a plain activity
        // start (the store page) is returned instead.
        return shadowOf(main).nextStartedActivityForResult?.intent ?: shadowOf(main).nextStartedActivity
    }

    /** Plays the scanner app's answer; returns the result dialog. */
    private fun scanResult(text: String): Dialog {
        val request = scanQr()
        assertEquals("com.google.zxing.client.android.SCAN", request.action)
        // Answers the SCAN request with RESULT_OK and the text in the SCAN_RESULT extra, as the
        // scanner would.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text))
        idle()
        return ShadowDialog.getLatestDialog().also { assertEquals(text, it.findViewById<TextView>(R.id.tvResult).text.toString()) }
    }

    @Test
    fun aScannedAddressIsVisitedInANewTabOtherTextIsSearchedAndEitherCanBeShared() {
        // A web address labels the button "Visit"; pressing it closes the dialog and opens the
        // address in a new tab.
        var dialog = scanResult("https://scanned.example/page")
        assertEquals("Visit", dialog.findViewById<Button>(R.id.btnVisit).text.toString())
        dialog.findViewById<Button>(R.id.btnVisit).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(2, main.tabs.size)
        assertEquals("https://scanned.example/page", shadowOf(main.currentTab.browser).lastLoadedUrl)

        // Plain text labels the button "Search"; pressing it loads a search address with the words
        // joined by "+" in the current tab, without adding a tab.
        dialog = scanResult("two words")
        assertEquals("Search", dialog.findViewById<Button>(R.id.btnVisit).text.toString())
        dialog.findViewById<Button>(R.id.btnVisit).performClick()
        assertEquals(2, main.tabs.size)
        assertEquals("https://www.google.com/search?q=two+words", shadowOf(main.currentTab.browser).lastLoadedUrl)

        dialog = scanResult("two words")
        // Share closes the dialog and sends the raw scanned text through a chooser.
        dialog.findViewById<Button>(R.id.btnShare).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("two words", sharedText())
    }

    @Test
    fun withoutAScannerAppScanQrOpensTheStorePage() {
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android"))
        // Only the store intent resolves; with checkActivities on, a start that no activity
        // handles fails, so the scanner request fails and Scan QR falls back to the store page.
        shadowOf(main.packageManager).addResolveInfoForIntent(store,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store.example"; name = "Store" } })
        shadowOf(main.application).checkActivities(true)
        assertEquals(store.data, scanQr().data)
    }
}
