/*
 * Exercises MainActivity page features under Robolectric. These are desktop mode toggled from the
 * settings sheet, fullscreen video through the WebChromeClient custom-view callbacks, a media
 * notification that follows AudioManager's music state, and page icons cached per host. start
 * resets the database singleton, turns on background media, builds the activity, waits for its
 * single tab and loads a page. Each test then works on web, a getter that reads the current tab's
 * browser on every access, so it follows a view the tab recreates. The main looper is idled after
 * actions so posted work settles before assertions.
 */
package com.belderia.browser.ui

import android.app.NotificationManager
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.belderia.browser.R
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Desktop mode, fullscreen video, the media notification and page icons. */
@RunWith(RobolectricTestRunner::class)
class PageToolsTest {
    private lateinit var main: MainActivity
    /**
     * A getter rather than a stored value, so after createView it returns the tab's new WebView.
     */
    private val web get() = main.currentTab.browser!!

    @Before
    fun start() {
        AppDatabase.instance = null
        // with background media on, a tab keeps playing while another is shown
        app.browser.AppPreferences.preferences.edit().putBoolean("enable_background_media", true).commit()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.tabs.size == 1 }
        main.loadUrl("https://www.example.com/page")
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Taller than the list layout in other tests (1600 pixels), so every row of the settings sheet
     * is created.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun toggleDesktopModeInSettingsSheet() {
        Thread.sleep(550) // the settings button drops clicks within 500 ms of the last one
        main.findViewById<View>(R.id.imgSettings).performClick()
        idle()
        // The sheet is found by its fragment tag, and its root view is the RecyclerView whose rows
        // are searched by title.
        val sheet = main.supportFragmentManager.findFragmentByTag("SettingDialog") as DialogFragment
        rows(sheet.requireView() as RecyclerView).first { it.findViewById<TextView>(R.id.txtSettingTitle).text == "Desktop mode" }.performClick()
        idle()
    }

    @Test
    fun desktopModeFromTheSettingsSheetSetsUserAgentAndWideViewAndSurvivesANewView() {
        val mobileAgent = web.settings.userAgentString
        toggleDesktopModeInSettingsSheet()
        val tab = main.currentTab
        assertTrue(tab.desktopMode)
        // Desktop mode switches to a user agent containing X11, turns on wide viewport and
        // overview mode, and reloads exactly once.
        assertTrue(web.settings.userAgentString.contains("X11") && web.settings.useWideViewPort && web.settings.loadWithOverviewMode)
        assertEquals(1, shadowOf(web).reloadInvocations)

        val oldView = web
        // createView replaces the tab's WebView. The new view must get the desktop settings again
        // from the tab's desktopMode flag.
        tab.createView()
        assertNotEquals(oldView, web)
        assertTrue(web.settings.userAgentString.contains("X11") && web.settings.useWideViewPort)

        toggleDesktopModeInSettingsSheet()
        assertFalse(tab.desktopMode || web.settings.useWideViewPort)
        // Turning desktop mode off restores the exact user agent the mobile view started with, not
        // just a string without X11.
        assertEquals(mobileAgent, web.settings.userAgentString)
    }

    @Test
    fun fullscreenVideoFillsTheScreenInLandscapeRefusesASecondAndBackOrExitRestores() {
        val chrome = shadowOf(web).webChromeClient
        val video = View(main)
        var hidden = 0
        // The callback lambda counts how often the activity asks the page to drop the custom view.
        chrome.onShowCustomView(video) { hidden++ }
        assertSame(web.rootView, video.parent)
        assertEquals(listOf(-1, -1), listOf(video.layoutParams.width, video.layoutParams.height)) // MATCH_PARENT
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)

        var refused = false
        val second = View(main)
        // A second custom view while one is already shown is refused at once through its callback
        // and never attached.
        chrome.onShowCustomView(second) { refused = true }
        assertTrue(refused)
        assertNull(second.parent)

        // Back leaves fullscreen instead of finishing the activity. It detaches the video, calls
        // its callback once and returns to portrait.
        main.onBackPressed()
        assertNull(video.parent)
        assertEquals(1, hidden)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
        assertFalse(main.isFinishing)

        // Leaving through onHideCustomView takes the same path, so the hide count reaches 2.
        chrome.onShowCustomView(video) { hidden++ }
        chrome.onHideCustomView()
        assertNull(video.parent)
        assertEquals(2, hidden)
    }

    @Test
    fun mediaNotificationShowsWhileAudioPlaysAndItsActionPausesTheTabs() {
        val first = web
        // A second tab makes the first a background tab; with background media on, the first tab's
        // audio keeps the notification relevant.
        main.openNewTab("https://b.example/")
        val audio = shadowOf(main.getSystemService(AudioManager::class.java))
        val notifications = shadowOf(main.getSystemService(NotificationManager::class.java))
        // Advances the main looper clock by one second, so delayed checks of the music state get
        // to run.
        fun poll() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

        audio.setIsMusicActive(true)
        poll()
        // Notification id 116 on channel SMART_BROWSER_CHANNEL appears while music is active and
        // is removed once it stops.
        assertEquals("SMART_BROWSER_CHANNEL", notifications.getNotification(116).channelId)
        audio.setIsMusicActive(false)
        poll()
        assertNull(notifications.getNotification(116))

        audio.setIsMusicActive(true)
        poll()
        assertFalse(shadowOf(first).wasOnPauseCalled())
        // Firing the first action's PendingIntent removes the notification, pauses the background
        // tab's WebView and resumes the current one.
        notifications.getNotification(116).actions[0].actionIntent.send()
        idle()
        assertNull(notifications.getNotification(116))
        assertTrue(shadowOf(first).wasOnPauseCalled())
        assertTrue(shadowOf(web).wasOnResumeCalled())
    }

    private fun icon(color: Int) = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun receivedPageIconIsCachedUnderTheHostOnceAndShownInTheTabList() {
        // Reports the visit first so the tab knows the page's address before the icon arrives,
        // since the icon is stored under that host.
        shadowOf(web).webViewClient.doUpdateVisitedHistory(web, web.url, false)
        val chrome = shadowOf(web).webChromeClient
        chrome.onReceivedIcon(web, icon(Color.RED))
        idle()
        val cached = File(main.cacheDir, "history_favicon/example.com")
        assertTrue(cached.exists())
        chrome.onReceivedIcon(web, icon(Color.BLUE)) // a host already cached keeps its icon
        idle()

        // The single row in the tab list must show the first (red) icon; the center pixel (8, 8)
        // is sampled.
        val row = rows(main.findViewById(R.id.tabView)).single()
        val shown = (row.findViewById<ImageView>(R.id.browserContainer).drawable as BitmapDrawable).bitmap
        assertEquals(Color.RED, shown.getPixel(8, 8))
    }
}
