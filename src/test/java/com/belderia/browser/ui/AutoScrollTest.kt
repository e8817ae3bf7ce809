/*
 * Tests MainActivity's auto scroll, page up and down buttons and touch handling against a shadowed
 * WebView whose page is 5000 pixels tall. Each test writes its preferences, builds the activity
 * and loads a page. It then steps the main looper one millisecond at a time, so scroll ticks can
 * be counted exactly. Progress is read from the WebView's scrollY after clicks, touches and seek
 * bar changes. The window's keep-screen-on flag and the toolbar's expanded state show whether
 * scrolling is running.
 */
package com.belderia.browser.ui

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import app.browser.AppPreferences
import com.belderia.browser.R
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import java.time.Duration

/** A page 5000 pixels high, so the WebView can scroll and knows where the page ends. */
@Implements(WebView::class)
class ShadowPageWebView : ShadowWebView() {
    /**
     * The shadow reads the real WebView's measured height and scrollY, so scroll extent and offset
     * follow the view as it moves.
     */
    @RealObject lateinit var real: WebView
    /**
     * A content height and scroll range of 5000 let the view find the page end at 5000 minus its
     * visible height.
     */
    @Implementation protected fun getContentHeight() = 5000
    @Implementation protected fun computeVerticalScrollRange() = 5000
    @Implementation protected fun computeVerticalScrollExtent() = real.measuredHeight
    @Implementation protected fun computeVerticalScrollOffset() = real.scrollY
}

/** Auto scroll, page buttons and finger gestures on a page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPageWebView::class])
class AutoScrollTest {
    private lateinit var main: MainActivity
    /**
     * A getter, so each use reads the current tab's browser.
     */
    private val web get() = main.currentTab.browser!!

    private fun open(vararg prefs: Pair<String, Any>) {
        AppDatabase.instance = null
        val edit = AppPreferences.preferences.edit()
        // Booleans go through putBoolean; any other value is cast to Int, which throws for other
        // types.
        for ((k, v) in prefs) if (v is Boolean) edit.putBoolean(k, v) else edit.putInt(k, v as Int)
        // commit writes synchronously, so the activity built next reads these values.
        edit.commit()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { main.tabs.size == 1 }
        main.loadUrl("https://example.com/")
        advance(20)
    }

    /**
     * Steps the looper 1 ms at a time, ms times, so each delayed scroll step runs on its own tick
     * instead of being merged.
     */
    private fun advance(ms: Long) = repeat(ms.toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)) }

    /**
     * down defaults to time, which makes a fresh press. gesture passes an earlier down time so its
     * later events belong to the same stroke.
     */
    private fun touch(action: Int, y: Float, time: Long = SystemClock.uptimeMillis(), down: Long = time) =
        main.onTouch(web, MotionEvent.obtain(down, time, action, 100f, y, 0))

    /**
     * True while the window's FLAG_KEEP_SCREEN_ON bit is set.
     */
    private fun keepsScreenOn() = main.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun startButtonScrollsSpeedBarRetunesTouchPausesAndControlsHide() {
        open("scroll_speed" to 2)
        val fab = main.findViewById<View>(R.id.fabStart)
        val bar = main.findViewById<DiscreteSeekBar>(R.id.sbSpeed)
        val toolbar = main.binding.mainLayout.elToolbar
        assertEquals(View.VISIBLE, fab.visibility)

        fab.performClick()
        assertTrue(main.autoScrolling && keepsScreenOn() && !toolbar.isExpanded)
        assertEquals(1, web.scrollY) // scroll_by_value 1 at once, then every 6 ms
        advance(12)
        // Twelve ms at one step per 6 ms adds 2, so 1 + 2 = 3.
        assertEquals(3, web.scrollY)

        val speed = shadowOf(bar).onSeekBarChangeListener
        speed.onStartTrackingTouch(bar)
        advance(60)
        // While the seek bar is being dragged, scrolling is held: 60 ms pass and scrollY stays 3.
        assertEquals(3, web.scrollY)
        bar.progress = 15 // speed 2: step 2 every 1 ms
        speed.onStopTrackingTouch(bar)
        advance(2)
        // After release the count goes from 3 to 9 in two 1 ms ticks: one step at once plus one
        // per tick, 3 + 2 + 2 × 2.
        assertEquals(9, web.scrollY)

        assertEquals(View.VISIBLE, bar.visibility)
        advance(3000) // scroll_hide_millis; the page end does not stop it while that setting is off
        assertEquals(View.GONE, fab.visibility)
        assertEquals(View.GONE, bar.visibility)
        assertTrue(main.autoScrolling)

        // A finger down shows the start button again and pauses scrolling.
        touch(MotionEvent.ACTION_DOWN, 300f)
        assertEquals(View.VISIBLE, fab.visibility)
        val paused = web.scrollY
        advance(50)
        assertEquals(paused, web.scrollY)
        touch(MotionEvent.ACTION_UP, 300f)
        advance(1)
        // Lifting the finger resumes: one millisecond moves 4, one 2-pixel step at once and one on
        // the tick.
        assertEquals(paused + 4, web.scrollY)

        // A second click stops scrolling, clears keep-screen-on and expands the toolbar again.
        fab.performClick()
        val stopped = web.scrollY
        advance(50)
        assertEquals(stopped, web.scrollY)
        assertFalse(main.autoScrolling || keepsScreenOn())
        assertTrue(toolbar.isExpanded)
    }

    @Test
    fun pageButtonsScrollOneDistanceLongPressesGoToTopAndBottomAndScrollStopsAtPageEnd() {
        open("show_page_up_button" to true, "show_page_down_button" to true, "is_stop_scroll_at_end_page" to true)
        val up = main.findViewById<View>(R.id.imgPageUp)
        val down = main.findViewById<View>(R.id.imgPageDown)
        assertTrue(up.isShown && down.isShown)
        val distance = main.currentTab.getScrollDistance()
        // One page step is 80 % of the WebView's measured height, cut to an int.
        assertEquals((0.8f * web.measuredHeight).toInt(), distance)
        down.performClick()
        down.performClick()
        up.performClick()
        // Down, down, up leaves the page one distance from the top: 2 − 1.
        assertEquals(distance, web.scrollY)
        down.performLongClick()
        // A long press on down jumps to 5000, the content height; a long press on up returns to 0.
        assertEquals(5000, web.scrollY)
        up.performLongClick()
        assertEquals(0, web.scrollY)

        val end = 5000 - web.measuredHeight
        // Starts 4 pixels short of the page end, so auto scroll reaches the end within a few
        // steps.
        web.scrollTo(0, end - 4)
        main.findViewById<View>(R.id.fabStart).performClick()
        advance(100)
        // With is_stop_scroll_at_end_page on, reaching the end stops scrolling and clears
        // keep-screen-on.
        assertFalse(main.autoScrolling || keepsScreenOn())
        assertTrue(web.scrollY in end - 3 until end) // collapsing the toolbar made the view taller
    }

    /**
     * Codes 0, 1 and 2 are MotionEvent's DOWN, UP and MOVE. The first event is DOWN, the last UP
     * and the others MOVE, 10 ms apart with one down time, so they form one stroke.
     */
    private fun gesture(vararg ys: Float) {
        val t = SystemClock.uptimeMillis()
        ys.forEachIndexed { i, y -> touch(if (i == 0) 0 else if (i == ys.size - 1) 1 else 2, y, t + 10L * i, t) }
    }

    private fun doubleTap() {
        val t = SystemClock.uptimeMillis()
        // Two down-up taps 100 ms apart at the same point; the 150 ms that follow let pending tap
        // handling run.
        for ((time, action) in listOf(t to 0, t + 10 to 1, t + 100 to 0, t + 110 to 1)) touch(action, 300f, time)
        advance(150)
    }

    @Test
    fun fingerMovesFoldTheToolbarDoubleTapScrollsWhenOnAndLongPressIsSwallowedWhileScrolling() {
        open()
        val toolbar = main.binding.mainLayout.elToolbar
        gesture(300f, 250f, 250f) // the page moves up by 50
        // Moving the page up folds both the main toolbar and the tab's address bar; moving it down
        // by 50 expands the toolbar again.
        assertFalse(toolbar.isExpanded || main.currentTab.addressBarLayout!!.isExpanded)
        gesture(250f, 300f, 300f)
        assertTrue(toolbar.isExpanded)
        gesture(300f, 285f, 285f) // 15 is not more than 20
        assertTrue(toolbar.isExpanded)

        doubleTap()
        // With is_double_touch_scroll off, a double tap leaves the page at 0. Once it is on, a
        // double tap scrolls by one page distance.
        assertEquals(0, web.scrollY)
        AppPreferences.preferences.edit().putBoolean("is_double_touch_scroll", true).commit()
        doubleTap()
        assertEquals(main.currentTab.getScrollDistance(), web.scrollY)

        val longPress = shadowOf(web).onLongClickListener
        // The long-press listener returns false, letting the press through, when idle. While auto
        // scrolling it returns true and swallows the press, until disable_long_click is set false.
        assertFalse(longPress.onLongClick(web))
        main.startAutoScroll()
        assertTrue(longPress.onLongClick(web))
        AppPreferences.preferences.edit().putBoolean("disable_long_click", false).commit()
        assertFalse(longPress.onLongClick(web))
    }

    @Test
    fun speedTablesSetStepAndDelayByScrollSpeedAndAnUnknownSpeedOnlyStoresTheLevel() {
        open()
        val bar = main.findViewById<DiscreteSeekBar>(R.id.sbSpeed)
        val prefs = AppPreferences.preferences
        fun pick(speed: Int, level: Int): String {
            prefs.edit().putInt("scroll_speed", speed).commit()
            bar.progress = level
            return "${prefs.getInt("scroll_level", -1)} ${prefs.getInt("scroll_by_value", -1)} ${prefs.getLong("scroll_delayed_millis", -1)}"
        }
        // Each string is level, step and delay read back after the bar moves. For example, speed 1
        // at level 9 gives a 2-pixel step every 14 ms.
        assertEquals("9 2 14", pick(1, 9))
        assertEquals("4 4 32", pick(3, 4))
        assertEquals("15 2 1", pick(2, 15))
        assertEquals("7 2 1", pick(5, 7)) // no table for speed 5: step and delay stay
    }
}
