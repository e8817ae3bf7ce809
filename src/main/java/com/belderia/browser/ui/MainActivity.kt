/*
 * Runs a tabbed browser screen. It keeps an ordered list of BrowserTab objects and a shared index
 * of the selected one, stacks each tab's view in the frame container, and mirrors the list into
 * the drawer adapter and the tab count badge. Touches on a tab's browser reach onTouch, which
 * collapses or expands the toolbars and drives an auto-scroll loop that a main-thread handler
 * reposts step by step. While the activity is resumed, a second self-reposting runnable checks
 * each second whether audio is playing, posts or cancels a media notification, and receives that
 * notification's actions through a broadcast receiver. onPause writes the current browser state to
 * a file and passes a snapshot of the tab list to saveSession; restoreTabs rebuilds tabs from the
 * stored list.
 */
package com.belderia.browser.ui

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Parcel
import android.util.Log
import android.util.Patterns
import android.view.ContextMenu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.webkit.WebChromeClient.CustomViewCallback
import android.webkit.WebView
import android.webkit.WebView.HitTestResult
import android.webkit.WebView.WebViewTransport
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jakewharton.rxbinding4.view.clicks
import com.belderia.browser.R
import com.belderia.browser.browser.WebBrowser
import com.belderia.browser.database.AppDatabase
import com.belderia.browser.databinding.ActivityMainBinding
import com.belderia.browser.databinding.FragmentQuickAccessBinding
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.quickaccess.ui.QuickAccessAdapter2
import app.quickaccess.ui.SettingsDialogAdapter
import app.quickaccess.ui.TabsAdapter
import app.browser.tab.AdBlocker
import app.browser.tab.BrowserCallbacks
import app.browser.tab.BrowserTab
import app.browser.tab.TabListener
import app.browser.tab.UrlLoader
import app.browser.AppPreferences
import app.browser.DatabaseHelper
import app.browser.HistoryEntry
import app.browser.QuickAccessItem
import app.browser.QuickAccess
import app.browser.TabMinimal
import app.browser.listeners.ContextMenuItemListener
import app.browser.listeners.FragmentQuickAccess
import app.browser.listeners.HostAddClickListener
import app.browser.listeners.ItemMoveCallback
import app.browser.listeners.ScrollSpeedListener
import app.browser.listeners.ScrollToBottomLongClickListener
import app.browser.listeners.DoubleTapScrollListener
import app.browser.listeners.IntentUrlLoader
import app.browser.listeners.MainResultHandler
import app.browser.listeners.MenuActionHandler
import app.browser.listeners.ShowToastCoroutine
import app.browser.listeners.ToolbarClickListener
import app.browser.listeners.ToolbarClickListener2
import app.browser.listeners.addToBookmark
import app.browser.listeners.saveSession
import app.browser.listeners.setupTab
import app.browser.listeners.ToolbarLongClickListener
import rating.RatingDialog
import styles.DialogStyle

/**
 * Acts as the callback target for its tabs, the drawer adapter, the quick-access home page and the
 * settings dialog. It is also the coroutine scope for the work it launches and the touch listener
 * of every attached browser.
 */
class MainActivity : AppCompatActivity(), BrowserCallbacks, TabsAdapter.OnTabActionListener, QuickAccessAdapter2.QuickAccessListener,
        UrlLoader, CoroutineScope, TabListener, SettingsDialogAdapter.OnSettingClickListener,
        View.OnTouchListener {

	/**
	 * Inflated in onCreate, and every view access goes through it, so no member that touches views
	 * may run before onCreate has assigned it.
	 */
	lateinit var binding : ActivityMainBinding
	/**
	 * Bound to the same root view as binding, so the auto-scroll controls are looked up inside the
	 * activity layout rather than in a separate fragment view.
	 */
	private lateinit var scrollBinding : FragmentQuickAccessBinding
	private lateinit var gestureDetector : GestureDetectorCompat
	private lateinit var mediaReceiver : MediaPlaybackReceiver
	private lateinit var tabView : RecyclerView

	/**
	 * The last playing state sent to the notification. mediaCheckRunnable compares against it so
	 * it posts only when playback changes, not on every poll.
	 */
	private var mediaPlaying = false
	/**
	 * Read on ACTION_UP when auto scroll is off. A value of 25 collapses the toolbars, -3 expands
	 * them, and anything from 0 to 20 leaves them as they are.
	 */
	var touchDeltaY = 0f
	// fullscreen video
	private var customView : View? = null
	/**
	 * Set together with customView in enterFullscreen. It is told the custom view is hidden when
	 * fullscreen ends, or at once when a second fullscreen request is refused.
	 */
	private var customViewCallback : CustomViewCallback? = null
	/**
	 * The browser's root view, which customView is added to and later removed from.
	 */
	private var customViewContainer : ViewGroup? = null
	/**
	 * The orientation captured when fullscreen starts. exitFullscreen restores portrait only when
	 * this holds ORIENTATION_PORTRAIT.
	 */
	private var savedOrientation : Int = Configuration.ORIENTATION_PORTRAIT

	/**
	 * Registered in onCreate, because activity result launchers must be registered before the
	 * activity is started. Used only by the scan QR setting.
	 */
	private lateinit var scannerResult : ActivityResultLauncher<Intent>

	/**
	 * The time of the last back press that only showed the exit toast. A second press less than
	 * 2000 ms later leaves the activity.
	 */
	private var lastBackPressTime : Long = 0L
	/**
	 * True from startAutoScroll until stopAutoScroll. onTouch and onPageLoadStarted branch on it.
	 */
	@JvmField var autoScrolling : Boolean = false

	/**
	 * Order matches the drawer list. currentTabIndex indexes into this list, so any insert or
	 * removal before the selected tab must also shift that index.
	 */
	@JvmField var tabs : MutableList<BrowserTab> = ArrayList()

	/**
	 * A SupervisorJob, so one failed child coroutine does not cancel its siblings. Cancelling it
	 * in onDestroy cancels every coroutine launched from this scope.
	 */
	private val job = SupervisorJob()
	/**
	 * Plain launch calls therefore run on the main thread unless they name another dispatcher.
	 */
	override val coroutineContext : CoroutineContext
		get() = Dispatchers.Main + job

	// lazy initializers
	val tabAdapter : TabsAdapter by lazy { TabsAdapter(this) }
	/**
	 * Used only for mediaCheckRunnable, so onPause can stop the polling with a single
	 * removeCallbacks.
	 */
	private val mediaHandler : Handler by lazy { Handler(Looper.getMainLooper()) }
	/**
	 * Posts autoScrollRunnable, one scroll step at a time.
	 */
	val scrollHandler : Handler by lazy { Handler(Looper.getMainLooper()) }
	/**
	 * Posts autoScrollStartRunnable, which hides the scroll controls after a delay.
	 */
	val autoScrollHandler : Handler by lazy { Handler(Looper.getMainLooper()) }
	/**
	 * Created on first use, from the shared database instance.
	 */
	val databaseHelper : DatabaseHelper by lazy { DatabaseHelper(AppDatabase.getInstance(this)) }

    /**
     * Wires the toolbar, the scroll controls, the tab drawer, the media receiver and the result
     * launcher. Tab setup is launched as a coroutine; on Dispatchers.Main it is dispatched through
     * the main looper, so it runs after onCreate returns.
     */
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
	    binding = ActivityMainBinding.inflate(layoutInflater)
	    scrollBinding = FragmentQuickAccessBinding.bind(binding.root)
	    setContentView(binding.root)
	    binding.mainLayout.mainToolbar.imgHome.setOnClickListener(ToolbarClickListener(this, 1))
	    binding.mainLayout.mainToolbar.imgSearch.setOnClickListener(ToolbarClickListener2(this, 2))
	    binding.mainLayout.mainToolbar.imgTabs.setOnClickListener(ToolbarClickListener(this, 2))
	    // throttleFirst passes the first click and drops any further clicks within 500 ms, so one
	    // burst of taps triggers the handler only once.
	    binding.mainLayout.mainToolbar.imgBookmarks.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(MenuActionHandler(this, 0))
	    binding.mainLayout.mainToolbar.imgSettings.clicks().throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe(MainResultHandler(this, 0))

	    // configures tabs
	    launch {
		    setupTab()
	    }

        // configures auto scroller
	    scrollBinding.sbSpeed.max = 15
	    scrollBinding.sbSpeed.alpha = .8f
	    scrollBinding.sbSpeed.progress = AppPreferences.preferences.getInt("scroll_level", AppPreferences.scrollLevel.second)
	    scrollBinding.sbSpeed.setOnProgressChangeListener(ScrollSpeedListener(this))
	    scrollBinding.fabStart.setOnClickListener(ToolbarClickListener2(this, 0))
	    scrollBinding.fabStart.alpha = .8f
	    scrollBinding.imgPageUp.setOnClickListener(ToolbarClickListener(this, 0))
	    scrollBinding.imgPageUp.alpha = .4f
	    scrollBinding.imgPageDown.setOnClickListener(ToolbarClickListener2(this, 1))
	    scrollBinding.imgPageDown.alpha = .4f
		scrollBinding.imgPageUp.setOnLongClickListener(ToolbarLongClickListener(this, 1))
		scrollBinding.imgPageDown.setOnLongClickListener(ScrollToBottomLongClickListener(this))
	    // Receives every touch event passed through onTouch, so double taps on a page reach
	    // DoubleTapScrollListener.
	    gestureDetector = GestureDetectorCompat(this, DoubleTapScrollListener(this))

		tabView = findViewById(R.id.tabView)
	    val imageNewTab = findViewById<ImageView>(R.id.imgNewTab)

	    // The new-tab button uses a longer, 1000 ms throttle, so a double tap cannot open two
	    // tabs.
	    imageNewTab.clicks().throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe(MenuActionHandler(this, 1))
	    imageNewTab.alpha = .5f

	    // drawer toggle
	    val drawerToggle = ActionBarDrawerToggle(this, binding.drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
	    binding.drawerLayout.addDrawerListener(drawerToggle)

	    tabView.adapter = tabAdapter
	    val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
	    // With reverseLayout, tab 0 sits at the bottom and the last tab at the top, which is why
	    // new tabs are revealed with scrollToPosition(tabs.size - 1).
	    linearLayoutManager.reverseLayout = true
	    tabView.layoutManager = linearLayoutManager
	    // swipe left or right to close a tab
	    ItemTouchHelper(ItemMoveCallback(this, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT)).attachToRecyclerView(tabView)
	    // Turning off change animations lets notifyItemChanged redraw a tab row in place without a
	    // crossfade. The cast assumes the default SimpleItemAnimator is still installed.
	    tabView.itemAnimator?.let {
		    val animator = it as SimpleItemAnimator
		    animator.supportsChangeAnimations = false
		    animator.changeDuration = 50L
		    animator.moveDuration = 100L
		    animator.removeDuration = 50L
	    }
	    // Only on a fresh start. After recreation the launch intent is not replayed, so the URL is
	    // not opened a second time. IntentUrlLoader is posted 200 ms later rather than run during
	    // onCreate.
	    if (savedInstanceState == null) {
		    intent?.data?.also {
			    postDelayedTask(IntentUrlLoader(this), 200L)
		    }
	    }
	    // Registered here and unregistered in onDestroy, so notification actions are still handled
	    // while the activity is paused.
	    mediaReceiver = MediaPlaybackReceiver()
	    val filter = IntentFilter("com.belderia.browser.MEDIA_PLAYING")
	    registerReceiver(mediaReceiver, filter)
	    // Scan results are delivered to MainResultHandler.
	    scannerResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), MainResultHandler(this, 0))
    }

	/**
	 * Rebuilds the home fragment only when the current tab shows the blank page. Other tabs are
	 * left as they are.
	 */
	override fun onConfigurationChanged(newConfig : Configuration) {
		super.onConfigurationChanged(newConfig)
		if (currentTab.blankPage) showHomePage()
	}

	/**
	 * Removing any existing fragment tagged Home first keeps at most one in the container. The two
	 * transactions are committed in order.
	 */
	override fun showHomePage() {
		removeHomeFragment()
		supportFragmentManager.beginTransaction().also {
			it.add(R.id.frameContainer, FragmentQuickAccess(), "Home")
		}.commit()
	}

	/**
	 * The database read runs on the IO dispatcher, and tab objects are built back on the caller's
	 * context. Saved tabs are appended in stored order. Unlike openNewTab, this does not create or
	 * attach views and does not select a tab. An empty result changes nothing.
	 */
	suspend fun restoreTabs() {
		val savedTabs = withContext(Dispatchers.IO) {
			AppDatabase.getInstance(this@MainActivity).tabMinimalDao().getAll()
		}
		if (savedTabs.isNotEmpty()) {
			for (minimal in savedTabs) {
				val tab = BrowserTab(this)
				tab.title = minimal.title
				tab.url = minimal.url
				tab.blankPage = minimal.isHomePage
				tab.desktopMode = minimal.isDesktop
				addTab(tab, -1)
			}
		}
	}

	/**
	 * Creates a main-looper Handler on each call. The task therefore runs on the main thread, and
	 * it can't be cancelled afterwards.
	 */
	fun postDelayedTask(task : () -> Unit, time : Long) {
		Handler(Looper.getMainLooper()).postDelayed(task, time)
	}

	/**
	 * Defers openNewTab to a coroutine on the main dispatcher.
	 */
	private fun launchUrlTask(url : String) {
		launch {
			openNewTab(url)
		}
	}

	/**
	 * The intent data is turned into a string and opened in a new tab only when the whole string
	 * matches Patterns.WEB_URL. Anything else is ignored.
	 */
	override fun onNewIntent(intent : Intent?) {
		super.onNewIntent(intent)
		val url = intent?.data.toString()
		if (Patterns.WEB_URL.matcher(url).matches()) {
			openNewTab(url)
		}
	}

	/**
	 * Stores the current browser state as a marshalled Parcel, overwriting
	 * browser_state/browser_last_session on each pause; this step is skipped when the browser
	 * shows about:blank. It then saves the selected index and a snapshot of the tabs, and stops
	 * auto scroll and media polling before super.onPause.
	 */
	override fun onPause() {
		if (currentTab.browser?.url != "about:blank") {
			val bundle = Bundle()
			currentTab.browser?.saveState(bundle)
			val context = currentTab.activity
			try {
				// currentTab.activity supplies the context whose files directory holds the saved
				// state.
				val filesDir = File("${context.filesDir.absolutePath}/browser_state")
				if (!filesDir.exists()) {
					filesDir.mkdirs()
				}
				FileOutputStream(File(filesDir, "browser_last_session")).use { output ->
					val parcel = Parcel.obtain()
					parcel.writeBundle(bundle)
					output.write(parcel.marshall())
					output.flush()
					// The parcel is recycled inside use, after its bytes are written and flushed.
					parcel.recycle()
				}
			} catch (exception : IOException) {
				Log.e("===FileUtils", "Unable to write bundle to storage")
			}
		}

		AppPreferences.preferences.edit().putInt("current_tab_position", currentTabIndex).apply()
		// The snapshot is built here, on the main thread, so the IO coroutine never reads the live
		// tabs list while the UI might change it.
		val minimalTabs : MutableList<TabMinimal> = ArrayList()
		for (tab in tabs) {
			minimalTabs.add(TabMinimal(0, tab.title, tab.url, tab.blankPage, tab.desktopMode))
		}
		launch(Dispatchers.IO) {
			saveSession(minimalTabs)
		}
		// stopAutoScroll returns at once when the auto scroll setting is off.
		stopAutoScroll()
		// Stops the one-second polling. onResume starts it again.
		mediaHandler.removeCallbacks(mediaCheckRunnable)
		super.onPause()
	}

	/**
	 * Reapplies stored settings on every resume, so changes made in another activity take effect
	 * when the user returns.
	 */
	override fun onResume() {
		super.onResume()
		val preferences = AppPreferences.preferences
		// check auto scroll settings
		if (AppPreferences.instance.isAutoScroll) {
			scrollBinding.fabStart.visibility = View.VISIBLE
		} else {
			scrollBinding.fabStart.visibility = View.GONE
		}
		if (preferences.getBoolean("show_page_up_button", false)) {
			scrollBinding.imgPageUp.visibility = View.VISIBLE
		} else {
			scrollBinding.imgPageUp.visibility = View.GONE
		}
		if (preferences.getBoolean("show_page_down_button", false)) {
			scrollBinding.imgPageDown.visibility = View.VISIBLE
		} else {
			scrollBinding.imgPageDown.visibility = View.GONE
		}

		// check tab drawer swiping settings
		if (preferences.getBoolean("swipe_open_tab_drawer", false)) {
			// With the lock unlocked, the tab drawer can be opened by swiping.
			// LOCK_MODE_LOCKED_CLOSED allows only code to open it.
			binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
		} else {
			binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
		}

		// check for adblock list updates
		if (preferences.getBoolean("adblock_list_updated", false)) {
			// Clears the tab's blocked hosts and the shared host set, then reloads them through
			// AdBlocker.INSTANCE.init. It reloads the current tab and clears the flag, so this
			// runs once for each list update.
			currentTab.blockedHosts.clear()
			AdBlocker.adHosts.clear()
			AdBlocker.INSTANCE.init(currentTab.activity.applicationContext)
			currentTab.reload()
			AppPreferences.instance.setAdblockListUpdated(false)
		}

		// start polling for media playback
		mediaCheckRunnable.run()
	}

	/**
	 * Handles only intent: URLs. Once parsed, the intent is limited to BROWSABLE targets, and its
	 * explicit component and selector are removed, so only action, data and categories decide
	 * which activity opens. setIntent replaces the activity's own intent with it. Parse errors and
	 * launch failures are caught and printed.
	 */
	override fun openIntentUrl(url : String) {
		if (url.startsWith("intent:")) {
			try {
				val parsed = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
				parsed.addCategory(Intent.CATEGORY_BROWSABLE)
				parsed.component = null
				parsed.selector = null
				setIntent(parsed)
				if (intent.resolveActivity(packageManager) != null) {
					startActivity(intent)
				}
			} catch (e : Exception) {
				e.printStackTrace()
			}
		}
	}

	/**
	 * The new tab records the opener's viewId in lastIndex, which onBackPressed uses to return to
	 * it. It is inserted just after the current tab and selected. With tabs [A,B,C] and index 1,
	 * the result is [A,B,N,C] with index 2. The drawer then scrolls to the last row, not to N.
	 */
	override fun openNewTab(url : String) {
		val newTab = BrowserTab(this)
		newTab.lastIndex = currentTab.viewId
		newTab.createView()
		attachTabView(newTab)
		newTab.loadUrl(url)
		addTab(newTab, currentTabIndex + 1)
		selectTab(currentTabIndex + 1)
		refreshTabList()
		updateTabCount()
		scrollToPosition(tabs.size - 1)
	}

	/**
	 * Posts notification 116, so each call replaces the previous one. The content tap and the
	 * action button use request codes 113 and 115. Because their request codes differ,
	 * FLAG_UPDATE_CURRENT keeps them as separate PendingIntents instead of overwriting one's
	 * extras with the other's.
	 */
	private fun updateMediaNotification(isPlaying : Boolean) {
		@DrawableRes val icon = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play
		val builder = NotificationCompat.Builder(this, "SMART_BROWSER_CHANNEL")
		builder.setContentIntent(createMediaPendingIntent(113))
		builder.setOngoing(true)
		builder.setSmallIcon(R.drawable.ic_smart_browser)
		builder.setContentTitle(getString(R.string.site_is_playing_media))
		val playButton = createMediaPendingIntent(115)
		builder.addAction(icon, "Play", playButton)
		// Index 0 is the only action added, so the compact view shows that button.
		builder.setStyle(MediaStyle().setShowActionsInCompactView(0))
		val notification = builder.build()
		val notificationManager = NotificationManagerCompat.from(this)
		notificationManager.notify(116, notification)
	}

	/**
	 * Appends a tab marked as blank page and selects it as the last index. The drawer closes 200
	 * ms later.
	 */
	fun addBlankTab() {
		val newTab = BrowserTab(this)
		newTab.blankPage = true
		newTab.createView()
		attachTabView(newTab)
		addTab(newTab, -1)
		selectTab(tabs.size - 1)
		refreshTabList()
		updateTabCount()
		postDelayedTask({ binding.drawerLayout.closeDrawers() }, 200L)
		scrollToPosition(currentTabIndex)
	}

	/**
	 * History entries are written on the IO dispatcher, off the main thread.
	 */
	override fun onTabChanged(entry : HistoryEntry) {
		launch(Dispatchers.IO) { databaseHelper.insert(entry) }
	}

	/**
	 * Builds and selects a new tab just after the current one, as openNewTab does, but loads
	 * nothing. Selection must come before currentTab.browser is read, so the WebViewTransport
	 * receives the new tab's browser. sendToTarget then returns the message to WebView to fill
	 * that browser.
	 */
	override fun onCreateWindow(resultMsg : Message?) {
		val newTab = BrowserTab(this)
		newTab.lastIndex = currentTab.viewId
		newTab.createView()
		attachTabView(newTab)
		addTab(newTab, currentTabIndex + 1)
		selectTab(currentTabIndex + 1)
		refreshTabList()
		updateTabCount()
		val transport = resultMsg?.obj as WebViewTransport
		currentTab.browser?.apply {
			settings?.also {
				// drop the WebView marker from the user agent of the popup window
				it.userAgentString = it.userAgentString.replace("; wv", "")
			}
		}
		transport.webView = currentTab.browser
		resultMsg.sendToTarget()
	}

	/**
	 * The row is found by looking the tab up in tabs, so only tabs still in the list map to a row.
	 */
	override fun onTabUpdated(tab : BrowserTab) {
		val position = tabs.indexOf(tab)
		tabAdapter.notifyItemChanged(position)
	}

	/**
	 * An id that matches no tab is ignored.
	 */
	override fun onTabCloseRequested(viewId : Int) {
		val index = findTabIndexById(viewId) ?: return
		closeTab(index)
	}

	// action 113 selects the tab, 114 closes it
	override fun onTabAction(position : Int, action : Int) {
		when (action) {
			113 -> {
				selectTab(position)
				// After selectTab, currentTab is the tab at position, so this redraws the newly
				// selected row.
				tabAdapter.notifyItemChanged(tabs.indexOf(currentTab))
				binding.drawerLayout.closeDrawers()
				scrollToPosition(position)
			}

			114 -> closeTab(position)
		}
	}

	/**
	 * May run before onCreate has assigned tabView. The isInitialized check makes the call do
	 * nothing in that case.
	 */
	fun scrollToPosition(position : Int) {
		if (::tabView.isInitialized) {
			tabView.scrollToPosition(position)
		}
	}

	/**
	 * During auto scroll, a newly loading page jumps to the top and the toolbar stays collapsed.
	 * Otherwise the toolbar is expanded.
	 */
	override fun onPageLoadStarted() {
		if (autoScrolling) {
			currentTab.browser?.scrollTo(0, 0)
		} else {
			expandToolbar()
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouch(view : View?, motion : MotionEvent?) : Boolean {
        when (motion?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (autoScrolling && AppPreferences.instance.isAutoScroll) {
                    scrollBinding.fabStart.visibility = View.VISIBLE
	                scrollBinding.sbSpeed.visibility = View.VISIBLE
                    scrollHandler.removeCallbacks(autoScrollRunnable)
                    autoScrollHandler.removeCallbacks(autoScrollStartRunnable)
                }
            }

            MotionEvent.ACTION_UP -> {

                if (autoScrolling) {
	                startAutoScroll()
                } else {
                    if (touchDeltaY > 20f) {
                        collapseToolbar()
                    } else if (touchDeltaY < 0f && !autoScrolling) {
                        expandToolbar()
                    }
                }
            }
        }
        return gestureDetector.onTouchEvent(motion)
    }

	/**
	 * Keeps the screen on while scrolling. Calling run directly takes the first step at once, and
	 * the runnable then reposts itself.
	 */
	fun startAutoScroll() {
		autoScrolling = true
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		showScrollControls()
		scrollBinding.fabStart.setImageResource(R.drawable.ic_pause)
		collapseToolbar()
		autoScrollRunnable.run()
	}

	/**
	 * Does nothing while the auto scroll setting is off, including the flag and the handler
	 * callbacks.
	 */
	fun stopAutoScroll() {
		if (!AppPreferences.instance.isAutoScroll) return
		autoScrolling = false
		window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		scrollBinding.fabStart.setImageResource(R.drawable.ic_play)
		scrollBinding.fabStart.visibility = View.VISIBLE
		scrollBinding.sbSpeed.visibility = View.GONE
		expandToolbar()
		scrollHandler.removeCallbacks(autoScrollRunnable)
		autoScrollHandler.removeCallbacks(autoScrollStartRunnable)
	}

    // insert item in position. -1 add item to end of list
	fun addTab(newTab : BrowserTab, position : Int) {
        if (position == -1) {
            tabs.add(newTab)
        } else {
            tabs.add(position, newTab)
        }
	}

	/**
	 * Fullscreen video is exited first, then an open drawer is closed. Only after that does the
	 * tab handle back. The tab-closing branch runs only when handleBack returns true.
	 */
	override fun onBackPressed() {
		if (customView != null) {
			exitFullscreen()
			return
		}
		if (binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
			binding.drawerLayout.closeDrawers()
		} else if (currentTab.handleBack()) {
			// This tab was opened from another tab. It is removed, and the opener is selected
			// again.
			if (currentTab.lastIndex != -1) {
				// Looked up before removal, so the index refers to the old list. With [A,B,N], N
				// current at 2 and opener B at 1, the result is index 1. If the opener were at 4
				// and the current tab at 2, it shifts down to 3.
				val index = findTabIndexById(currentTab.lastIndex)
				binding.mainLayout.frameContainer.removeView(currentTab.tabView)
				currentTab.tabView = null
				currentTab.browserCallbacks = null
				currentTab.stateListener = null
				tabs.removeAt(currentTabIndex)
				updateTabCount()
				if (tabs.isEmpty()) addBlankTab()
				// switch to tab
				if (index != null) {
					currentTabIndex = if (index > currentTabIndex) index - 1 else index
				} else if (currentTabIndex != 0) {
					currentTabIndex--
				}
				selectTab(currentTabIndex)
				refreshTabList()
			} else {
				val preferences = AppPreferences.preferences
				// The setting defaults to true. When it is false, the first back press leaves the
				// activity.
				if (!preferences.getBoolean("double_tap_exit", true) || (lastBackPressTime + 2000 > System.currentTimeMillis())) {
					super.onBackPressed()
				} else {
					makeToast(getString(R.string.tap_again_exit), Toast.LENGTH_SHORT)
					lastBackPressTime = System.currentTimeMillis()
				}
			}
		}
	}

	override fun loadUrl(url : String) {
		currentTab.loadUrl(url)
	}

	/**
	 * Picks an action by comparing the title with localized strings, so titles must match them
	 * exactly. After the action, the dialog tagged SettingDialog is dismissed. It must be present,
	 * because a missing fragment fails the cast.
	 */
	override fun onSettingClick(title : String) {
		Thread.sleep(50)
		when {
			title == getString(R.string.dark_mode) -> {
				// Only the explicit NO and YES states switch modes. An undefined night mode falls
				// through, and nothing changes.
				val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
				when (currentNightMode) {
					Configuration.UI_MODE_NIGHT_NO -> {
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
						AppPreferences.instance.isDarkMode = true
					}

					Configuration.UI_MODE_NIGHT_YES -> {
						AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
						AppPreferences.instance.isDarkMode = false
					}
				}
			}

			title == getString(R.string.refresh) -> currentTab.reload()
			title == getString(R.string.backward) -> currentTab.handleBack()
			title == getString(R.string.forward) -> {
				val browser : WebBrowser? = currentTab.browser
				if (browser != null && browser.canGoForward()) {
					browser.goForward()
					// blankPage follows whether forward navigation landed on about:blank. The home
					// fragment is then shown or removed to match.
					currentTab.blankPage = browser.currentUrl == "about:blank"
					if (browser.currentUrl == "about:blank") {
						currentTab.browserCallbacks?.showHomePage()
					} else {
						currentTab.browserCallbacks?.removeHomeFragment()
					}
				}
			}

			title == getString(R.string.share) -> {
				val share = Intent(Intent.ACTION_SEND)
				share.type = "text/plain"
				share.putExtra(Intent.EXTRA_TEXT, currentTab.url)
				startActivity(Intent.createChooser(share, getString(R.string.share)))
			}

			title == getString(R.string.adblock) -> {
				// Stores the inverse of isAdBlockPlus under ad_block_plus, then reloads the
				// current tab.
				val adBlockPlus = !AppPreferences.instance.isAdBlockPlus
				AppPreferences.preferences.edit().putBoolean("ad_block_plus", adBlockPlus).apply()
				currentTab.reload()
			}

			title == getString(R.string.automatic_scroll) -> {
				// toggle autoscroll enabled
				if (AppPreferences.instance.isAutoScroll) {
					stopAutoScroll()
					scrollBinding.fabStart.visibility = View.GONE
					AppPreferences.instance.isAutoScroll = false
				} else {
					scrollBinding.fabStart.visibility = View.VISIBLE
					AppPreferences.instance.isAutoScroll = true
				}
			}

			title == getString(R.string.add_page_to) -> {
				val builder = MaterialAlertDialogBuilder(this)
				@SuppressLint("InflateParams") val addPageTo = layoutInflater.inflate(R.layout.dialog_add_page_to, null)
				builder.setView(addPageTo)
				val txtQuickAccess = addPageTo.findViewById<TextView>(R.id.txtQuickAccess)
				val txtBookmarks = addPageTo.findViewById<TextView>(R.id.txtBookmarks)
				val btnCancel = addPageTo.findViewById<Button>(R.id.btnCancel)
				// builder.show returns the dialog, which both choices close before they act.
				val dialog = builder.show()
				txtQuickAccess.setOnClickListener { addToQuickAccess(dialog) }
				txtBookmarks.setOnClickListener { addToBookmarks(dialog) }
				btnCancel.setOnClickListener { dialog.dismiss() }
			}

			// Request code 111 is handled in onActivityResult, which loads the chosen URL.
			title == getString(R.string.history) -> startActivityForResult(Intent(this, HistoryActivity::class.java), 111)
			title == getString(R.string.desktop_mode) -> {
				if (currentTab.desktopMode) {
					currentTab.setDesktopMode(false)
				} else {
					currentTab.setDesktopMode(true)
				}
				// The reload applies the changed desktop mode to the page that is already loaded.
				currentTab.reload()
			}

			// When no activity handles the scan action, launch throws. The catch then opens the
			// scanner's store listing through a market: URI.
			title == getString(R.string.scan_qr) ->
				try {
					val scanQr = Intent("com.google.zxing.client.android.SCAN")
					scanQr.putExtra("SCAN", "QR_CODE_MODE")
					scannerResult.launch(scanQr)
				} catch (noScanner : Exception) {
					val marketUri : Uri = Uri.parse("market://details?id=com.google.zxing.client.android")
					startActivity(Intent(Intent.ACTION_VIEW, marketUri))
				}
			title == getString(R.string.double_touch_scroll) -> {
				val doubleTouched = !AppPreferences.instance.isDoubleTouchScroll
				AppPreferences.preferences.edit().putBoolean("is_double_touch_scroll", doubleTouched).apply()
			}

			title == getString(R.string.action_settings) -> startActivity(Intent(this, MoreSettingsActivity::class.java))
			title == getString(R.string.rate_us) -> {
				val builder = RatingDialog.Builder(this)
				builder.ratingStyle = 1
				builder.feedbackMode = 0
				builder.title = getString(R.string.app_name)
				builder.iconRes = R.mipmap.ic_launcher
				builder.feedbackEmail = "feedback@mail.example"
				builder.cancelable = true
				builder.buttonStyle = DialogStyle.DEFAULT
				builder.dismissOnClick = true
				builder.laterText = "Maybe Later"
				builder.accentColor = ContextCompat.getColor(this, R.color.accent)
				RatingDialog(this, builder).show()
			}
		}
		val settingDialog = supportFragmentManager.findFragmentByTag("SettingDialog")
		(settingDialog as DialogFragment).dismiss()
	}

	/**
	 * The current tab is captured before launching, so the entry uses the page that was showing at
	 * tap time, even if the selected tab changes first.
	 */
	private fun addToQuickAccess(dialog : AlertDialog) {
		dialog.dismiss()
		val tab = currentTab
		launch { app.browser.listeners.addToQuickAccess(this@MainActivity, QuickAccess(tab.title, tab.url), tab.title, tab.url) }
	}

	private fun addToBookmarks(dialog : AlertDialog) {
		dialog.dismiss()
		val tab = currentTab
		launch { addToBookmark(this@MainActivity, QuickAccessItem(tab.title, tab.url), tab.title, tab.url) }
	}

	// Shows the message on the main thread, so coroutines on other threads may call it.
	fun showToast(message : String) {
		// ShowToastCoroutine is cast to a suspend block so it can be handed to launch as a block.
		launch(Dispatchers.Main, block = ShowToastCoroutine(this, message, null) as suspend CoroutineScope.() -> Unit)
	}

	// Removal without asking, for entries the home fragment passes on with remove false; the
	// removals it confirms go through QuickAccessRemoveListener.
	override fun onRemoveQuickAccess(item : QuickAccess, remove : Boolean) {
		// Deletes by the item's URL. The remove flag is not read.
		launch { databaseHelper.appDatabase.quickAccessDao().deleteByUrl(item.url) }
	}

	override fun onBlankPage() {
		showHomePage()
	}

	/**
	 * Loads the entry into the current tab only when functionLater is false.
	 */
	override fun onEntryToggled(entry : QuickAccess, functionLater : Boolean) {
		if (!functionLater) {
			loadUrl(entry.url)
		}
	}

	/**
	 * A second request while a view is already shown is refused at once through its callback. The
	 * system bars are hidden through the insets controller from Android R on, and through legacy
	 * flags before that. The view then fills the browser's root view, and the screen is locked to
	 * landscape.
	 */
	override fun enterFullscreen(view : View, callback : CustomViewCallback?) {
		// if a view already exists then immediately terminate the new one
		if (customView != null) {
			callback?.onCustomViewHidden()
			return
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			window.setDecorFitsSystemWindows(false)
			window.insetsController?.apply {
				hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
				systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
			}
		} else {
			@Suppress("DEPRECATION")
			window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
					or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
		}
		val params : ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		// The cast requires the browser to exist and its root view to be a ViewGroup.
		customViewContainer = currentTab.browser?.rootView as ViewGroup
		customView = view
		customViewCallback = callback
		savedOrientation = resources.configuration.orientation
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
		customViewContainer?.addView(customView, params)
	}

	@SuppressLint("SourceLockedOrientationActivity")
	override fun exitFullscreen() {
		if (customView != null) {
			customViewContainer?.removeView(customView)
			customView = null
			customViewCallback?.onCustomViewHidden()
			if (savedOrientation == Configuration.ORIENTATION_PORTRAIT) requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				window.setDecorFitsSystemWindows(true)
			} else {
				@Suppress("DEPRECATION")
				window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
			}
		}
	}

	/**
	 * Does nothing when no fragment tagged Home exists.
	 */
	override fun removeHomeFragment() {
		val homeFragment = supportFragmentManager.findFragmentByTag("Home")
		if (homeFragment != null) {
			supportFragmentManager.beginTransaction().also {
				it.remove(homeFragment)
			}.commit()
		}
	}

	/**
	 * Expands both the main app bar and the tab's own address bar. The address bar is expanded
	 * only while the tab still has a view.
	 */
	fun expandToolbar() {
		binding.mainLayout.elToolbar.setExpanded(true, true)
		if (currentTab.tabView != null) {
			currentTab.addressBarLayout?.setExpanded(true, true)
		}
	}

	fun collapseToolbar() {
		binding.mainLayout.elToolbar.setExpanded(false, true)
		if (currentTab.tabView != null) {
			currentTab.addressBarLayout?.setExpanded(false, true)
		}
	}

	/**
	 * Every tab view is added to the same frame container. Setting this activity as the browser's
	 * touch listener routes page touches into onTouch, and registering the browser makes a long
	 * press build the menu in onCreateContextMenu.
	 */
	override fun attachTabView(tab : BrowserTab) {
		binding.mainLayout.frameContainer.addView(tab.tabView)
		tab.browser?.setOnTouchListener(this)
		tab.browser?.setOnLongClickListener(ToolbarLongClickListener(this, 0))
		registerForContextMenu(tab.browser)
	}

	/**
	 * pause must come before the index changes, because currentTab reads currentTabIndex. With
	 * index 1 and position 3, tab 1 is paused and tab 3 is shown.
	 */
	fun selectTab(position : Int) {
		currentTab.pause()
		currentTabIndex = position
		currentTab.show()
		binding.mainLayout.elToolbar.setExpanded(true, true)
	}

	/**
	 * Out-of-range positions are ignored. Closing before or at the selected tab moves the index
	 * down unless it is 0. With [A,B,C,D] and index 2, closing 1 gives index 1 (still C), closing
	 * 3 keeps index 2, and closing 2 selects B at index 1. If the last tab closes, a blank tab is
	 * added.
	 */
	fun closeTab(position : Int) {
		if (position >= tabs.size || position < 0) return
		binding.mainLayout.frameContainer.removeView(tabs[position].tabView)
		tabs[position].also {
			// The removed tab drops its view and its callback references before it leaves the
			// list.
			it.tabView = null
			it.browserCallbacks = null
			it.stateListener = null
		}
		tabs.removeAt(position)
		refreshTabList()
		updateTabCount()
		if (tabs.isEmpty()) {
			addBlankTab()
		} else {
			if (position <= currentTabIndex && currentTabIndex != 0) {
				currentTabIndex--
			}
			selectTab(currentTabIndex)
		}
	}

	/**
	 * A blank or whitespace-only URL is not copied. A toast reports which outcome happened.
	 */
	fun copyToClipboard(url : String) {
		var addedToClipboard : Boolean
		if (url.isBlank()) {
			addedToClipboard = false
		} else {
			addedToClipboard = true
			val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
			val clip = ClipData.newPlainText("Smart Browser", url)
			clipboard!!.setPrimaryClip(clip)
		}
		val clipString = if (addedToClipboard) getString(R.string.copy_to_clipboard) else getString(R.string.nothing_to_copy)
		makeToast(clipString, Toast.LENGTH_SHORT)
	}

	/**
	 * When URL parsing fails, the dialog still opens without a host in its message, and the yes
	 * button hands that same host to HostAddClickListener.
	 */
	fun showBlockRequestDialog(url : String) {
		var host = ""
		try {
			val parsedUrl = URL(url)
			host = parsedUrl.host
		} catch (ignored : MalformedURLException) {
		}
		val builder = AlertDialog.Builder(this)
		builder.setMessage(getString(R.string.block_request_from) + " " + host + "?")
		builder.setNegativeButton(getString(R.string.action_no), null)
		builder.setPositiveButton(getString(R.string.action_yes), HostAddClickListener(this, host))
		builder.show()
	}

	/**
	 * An index past the end falls back to tab 0. With three tabs and index 5, tabs[0] is returned.
	 * At least one tab must exist, or the lookup throws.
	 */
	val currentTab : BrowserTab
		get() {
			val finalTabIndex = if (currentTabIndex < tabs.size) currentTabIndex else 0
			return tabs[finalTabIndex]
		}

	/**
	 * A linear scan that returns the first tab with the given viewId, or null when no tab has it.
	 */
	fun findTabIndexById(viewId : Int) : Int? {
		val count : Int = tabs.size
		if (count > 0) {
			for (i in 0 until count) {
				if (tabs[i].viewId == viewId) {
					return i
				}
			}
		}
		return null
	}

	/**
	 * Cancelling the job cancels every coroutine still running from this scope. The unregister
	 * call pairs with the registration in onCreate.
	 */
	override fun onDestroy() {
		job.cancel()
		unregisterReceiver(mediaReceiver)
		super.onDestroy()
	}

	/**
	 * 111 carries a URL from history and 112 a URL from bookmarks. Results other than RESULT_OK
	 * are ignored.
	 */
	override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		val address : String?
		when (requestCode) {
			111 -> {
				if (resultCode != RESULT_OK) return
				address = data?.getStringExtra("com.belderia.browser.EXTRA_URL")
				currentTab.loadUrl(address)
			}

			112 -> {
				if (resultCode != RESULT_OK) return
				address = data?.getStringExtra("com.belderia.browser.EXTRA_BOOKMARKS_URL")
				currentTab.loadUrl(address)
			}
		}
	}

	/**
	 * The hit-test type decides whether a link or an image was pressed. For unknown, email and
	 * image-link hits, requestFocusNodeHref fills the message's data bundle with url and src.
	 * Links take precedence over images when both are set.
	 */
	override fun onCreateContextMenu(menu : ContextMenu?, view : View?, menuInfo : ContextMenu.ContextMenuInfo?) {
		super.onCreateContextMenu(menu, view, menuInfo)
		var url : String? = null
		var imageSrc : String? = null
		val browser = view as WebView
		val result = browser.hitTestResult
		when (result.type) {
			HitTestResult.SRC_ANCHOR_TYPE -> url = result.extra
			HitTestResult.IMAGE_TYPE -> imageSrc = result.extra
			HitTestResult.UNKNOWN_TYPE, HitTestResult.EMAIL_TYPE, HitTestResult.SRC_IMAGE_ANCHOR_TYPE -> {
				val handler = Handler(Looper.getMainLooper())
				val message = handler.obtainMessage()
				browser.requestFocusNodeHref(message)
				url = message.data.getString("url")
				imageSrc = message.data.getString("src")
			}
		}

		val clickListener = ContextMenuItemListener(this, url, imageSrc)
		if (url != null) {
			menu?.setHeaderTitle(url)
			// Link items use group 0 and image items use group 1, each with item ids 1 to 4. The
			// shared ContextMenuItemListener receives both, so the group id is what separates a
			// link item from an image item with the same id.
			menu?.add(0, 1, 1, getString(R.string.open_in_new_tab))?.setOnMenuItemClickListener(clickListener)
			menu?.add(0, 2, 2, getString(R.string.open_in_background_tab))?.setOnMenuItemClickListener(clickListener)
			menu?.add(0, 3, 3, getString(R.string.copy_link))?.setOnMenuItemClickListener(clickListener)
			menu?.add(0, 4, 4, getString(R.string.add_to_adblock))?.setOnMenuItemClickListener(clickListener)
		} else if (imageSrc != null) {
			if (menu != null) {
				menu.setHeaderTitle(imageSrc)
				menu.add(1, 1, 1, getString(R.string.view_image))?.setOnMenuItemClickListener(clickListener)
				menu.add(1, 2, 2, getString(R.string.copy_image_address))?.setOnMenuItemClickListener(clickListener)
			}
			// Image search and adblock are offered only when the source starts with http, which
			// also matches https.
			if (imageSrc.startsWith("http")) {
				menu?.add(1, 3, 3, getString(R.string.search_for_image))?.setOnMenuItemClickListener(clickListener)
				menu?.add(1, 4, 4, getString(R.string.add_to_adblock))?.setOnMenuItemClickListener(clickListener)
			}
		}
	}

	fun updateTabCount() {
		// The toolbar badge shows the number of tabs.
		binding.mainLayout.mainToolbar.txtTabsCount.text = tabs.size.toString()
	}

	// updates the list in the tab drawer
	fun refreshTabList() {
		// Passes the whole list and rebinds every row.
		tabAdapter.setTabs(tabs)
		tabAdapter.notifyDataSetChanged()
	}

	/**
	 * Each call restarts the hide timer. A scrollHideMillis of 0, or auto scroll being off, keeps
	 * the controls visible.
	 */
	fun showScrollControls() {
		scrollBinding.fabStart.visibility = View.VISIBLE
		scrollBinding.sbSpeed.visibility = View.VISIBLE
		if (AppPreferences.instance.scrollHideMillis != 0L && AppPreferences.instance.isAutoScroll) {
			autoScrollHandler.removeCallbacks(autoScrollStartRunnable)
			autoScrollHandler.postDelayed(autoScrollStartRunnable,
					AppPreferences.instance.scrollHideMillis)
		}
	}

	// hides the scroll controls again after the delay
	private val autoScrollStartRunnable = Runnable {
		// Only hides the controls; scrolling is left running.
		scrollBinding.fabStart.visibility = View.GONE
		scrollBinding.sbSpeed.visibility = View.GONE
	}
	/**
	 * Each step scrolls by scroll_by_value pixels and reposts itself after scroll_delayed_millis,
	 * and each falls back to its paired default. A missing browser counts as the end of the page.
	 * The loop stops at the end only when is_stop_scroll_at_end_page is true; otherwise it keeps
	 * reposting there.
	 */
	@JvmField val autoScrollRunnable : Runnable = object : Runnable {
		override fun run() {
			val reachedEndOfPage =
					currentTab.browser == null || !currentTab.browser!!.canScrollVertically(1)
			if (reachedEndOfPage && AppPreferences.preferences.getBoolean("is_stop_scroll_at_end_page",
							false)
			) {
				stopAutoScroll()
				return
			}
			currentTab.browser?.scrollBy(0, AppPreferences.preferences.getInt("scroll_by_value", AppPreferences.scrollByValue.second))
			scrollHandler.postDelayed(this, AppPreferences.preferences.getLong("scroll_delayed_millis", AppPreferences.scrollDelayedMillis.second))
		}
	}

	/**
	 * A short wrapper so each call site passes only the text and the duration.
	 */
	private fun makeToast(text : String, duration : Int) {
		Toast.makeText(this, text, duration).show()
	}

	// handles the actions of the media playback notification: 113 opens the app, 115 pauses playback
	inner class MediaPlaybackReceiver : BroadcastReceiver() {

		/**
		 * Ignores other actions, and a missing extra, which defaults to -1. 113 starts
		 * MainActivity. 115 pauses every browser, resumes only the current one, marks playback as
		 * stopped and removes notification 116.
		 */
		override fun onReceive(context : Context?, intent : Intent) {
			if (intent.action == "com.belderia.browser.MEDIA_PLAYING") {
				when (intent.getIntExtra("com.belderia.browser.EXTRA_NOTIFICATION_CLICK", -1)) {
					113 -> {
						val mainIntent = Intent(this@MainActivity, MainActivity::class.java)
						startActivity(mainIntent)
					}

					115 -> {

						for (tab in tabs) {
							// prevent playing multiple audio streams
							tab.browser?.onPause()
						}
						currentTab.browser?.onResume()
						updateMediaNotification(false)
						mediaPlaying = false
						val notificationManager = NotificationManagerCompat.from(this@MainActivity)
						// updateMediaNotification has just reposted id 116, so cancelling it here
						// removes the notification. The next poll posts it again if audio is still
						// playing.
						notificationManager.cancel(116)
					}
				}
			}

		}

	}

	/**
	 * The request code is both the PendingIntent's request code and the extra read in onReceive,
	 * so 113 and 115 stay distinct PendingIntents.
	 */
	fun createMediaPendingIntent(requestCode : Int) : PendingIntent {
		return Intent("com.belderia.browser.MEDIA_PLAYING").apply {
			putExtra("com.belderia.browser.EXTRA_NOTIFICATION_CLICK", requestCode)
		}.run {
			PendingIntent.getBroadcast(this@MainActivity, requestCode, this, PendingIntent.FLAG_UPDATE_CURRENT)
		}
	}

	// checks if media is playing for notification display
	private val mediaCheckRunnable = object : Runnable {
		// Posts the notification only on a change from silent to playing, and cancels it only on a
		// change from playing to silent. Then it reposts itself every 1000 ms until onPause
		// removes it. Playing, playing, silent gives one post and one cancel.
		override fun run() {
			val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
			val isMusicActive = audioManager.isMusicActive
			if (isMusicActive && !mediaPlaying) {
				updateMediaNotification(true)
				mediaPlaying = true
			} else if (!isMusicActive) {
				if (mediaPlaying) {
					updateMediaNotification(false)
					mediaPlaying = false
					val notificationManager = NotificationManagerCompat.from(this@MainActivity)
					notificationManager.cancel(116)
				}
			}
			mediaHandler.postDelayed(this, 1000)
		}
	}

	/**
	 * Shared by every MainActivity instance and kept across activity recreation while the process
	 * lives. onPause also stores it under current_tab_position.
	 */
	companion object {
		@JvmField
		var currentTabIndex : Int = 0
	}
}
