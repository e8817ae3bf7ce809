/*
 * Manages one browser tab around a WebView. createView inflates the tab layout, wires up the
 * address bar, buttons and swipe-to-refresh, and installs the two inner clients that turn page
 * events into UI updates. loadUrl, show and pause move the tab between the home page, a visible
 * web view and a hidden one. browserCallbacks points at the activity while the tab is shown and is
 * null while it is paused. The inner clients share the tab's address bar, url, title and
 * blockedHosts cache, and report changes to stateListener. show builds the view lazily, so a tab
 * can hold a url before it has any view.
 */
package app.browser.tab

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import com.belderia.browser.R
import com.belderia.browser.browser.WebBrowser
import com.belderia.browser.ui.MainActivity

import app.browser.AppPreferences
import app.browser.HistoryEntry
import app.quickaccess.ui.DialogClickHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * Represents a single browser tab.
 */
class BrowserTab(@JvmField val activity: MainActivity) {

    /**
     * Root of the inflated tab layout. It stays null until createView runs, and show uses that
     * null to decide whether the view still has to be built.
     */
    @JvmField var tabView: View? = null
    @JvmField var browser: WebBrowser? = null
    private var loadingBar: ProgressBar? = null
    @JvmField var addressBar: AutoCompleteTextView? = null
    private var copyButton: ImageView? = null
    private var refreshButton: ImageView? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    var addressBarLayout: ExpandableLayout? = null
    /**
     * Set to the activity in createView and show, so WebView events that arrive before the first
     * show still reach the activity.
     */
    @JvmField var browserCallbacks: BrowserCallbacks? = null
    var stateListener: TabListener? = null

    /**
     * Given to the WebView in createView, so the id that onCloseWindow passes to
     * onTabCloseRequested identifies this tab's WebView.
     */
    @JvmField val viewId = View.generateViewId()

    /** Whether the home page is shown instead of a web page. */
    @JvmField var blankPage: Boolean = false
    /**
     * Holds the last title from onReceivedTitle and stays empty until a page reports one.
     */
    @JvmField var title: String = ""

    /**
     * Kept so createView can reapply desktop mode to a newly built WebView. setDesktopMode only
     * changes it when a browser exists.
     */
    @JvmField var desktopMode: Boolean = false
    /**
     * Holds the current address. doUpdateVisitedHistory writes it, and loadUrl writes it only when
     * no WebView exists yet, so show can load it once the view has been created.
     */
    @JvmField var url: String = ""
    @JvmField var lastIndex = -1

    /** Cached ad-block results per requested URL. */
    @JvmField val blockedHosts: MutableMap<String, Boolean> = ConcurrentHashMap()

    /**
     * @return the distance to scroll.
     */
    fun getScrollDistance() = browser?.let {
        // Scales the WebView's measured height by the stored rate, falling back to the default
        // rate. For example, a rate of 0.5 on a 2000 px view gives 1000. Without a browser the
        // result is 0.
        AppPreferences.instance.getFloatValue("scroll_distance_rate", AppPreferences.scrollDistanceRate.second)
                .times(it.measuredHeight)
                .toInt()
    } ?: 0

    /**
     * Returns false when the WebView consumed the back step and true when it has no history, so
     * the caller handles back itself.
     */
    fun handleBack(): Boolean =
        if (browser?.canGoBack() == true) {
            browser?.goBack()

            // A current url of about:blank stands for the home page, so the flag and the home
            // fragment follow whichever page back led to.
            if (browser?.currentUrl == "about:blank") {
                blankPage = true
                browserCallbacks?.showHomePage()
            } else {
                blankPage = false
                browserCallbacks?.removeHomeFragment()
            }
            false
        } else {
            true
        }

    /**
     * Inflated without a parent. The activity attaches the view later through attachTabView in
     * show.
     */
    @SuppressLint("InflateParams")
    fun createView() {
        val inflater = LayoutInflater.from(activity)
        tabView = inflater.inflate(R.layout.tab_layout, null, false).apply {
            browser = findViewById(R.id.browser)
            loadingBar = findViewById(R.id.pbLoadingBar)
            addressBar = findViewById(R.id.address_bar)
            copyButton = findViewById(R.id.imgCopyText)
            refreshButton = findViewById(R.id.imgRefresh)
            swipeRefresh = findViewById(R.id.swipeRefreshContainer)
            addressBarLayout = findViewById(R.id.el_address_bar)
        }

        browser?.apply {
            id = viewId
            webViewClient = TabWebViewClient()
            webChromeClient = TabChromeClient()
        }

        browser?.let {
            // Force dark is set only where the WebView supports it. It follows the dark-mode
            // preference as it is when the view is built.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                val forceDark = if (AppPreferences.instance.isDarkMode)
                    WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
                WebSettingsCompat.setForceDark(it.settings, forceDark)
            }
        }

        // Desktop mode chosen before the view existed is applied here, once browser is set.
        if (desktopMode) {
            setDesktopMode(true)
        }

        // The address bar starts with the stored url, and each listener receives this tab so it
        // can act on it.
        addressBar?.apply {
            setText(url)
            setOnEditorActionListener(SearchEditorActionListener(this@BrowserTab))
            setOnFocusChangeListener(FocusChangeListener(this@BrowserTab))
            setOnItemClickListener(SuggestionItemClickListener(this@BrowserTab, this))
        }

        copyButton?.setOnClickListener(DialogClickHandler(this))
        refreshButton?.setOnClickListener(ToolbarClickListener(this))

        browserCallbacks = activity
        stateListener = activity

        swipeRefresh?.setOnRefreshListener { reload() }

        // Initialises the ad blocker with the application context only while its enabled flag is
        // false.
        if (!AdBlocker.enabled) {
            AdBlocker.INSTANCE.init(activity.applicationContext)
        }
    }

    fun loadUrl(url: String?) {
        blankPage = false

        addressBar?.apply {
            setText(if (url == "about:blank") "" else url.toString())
            clearFocus()
        }

        browser?.let {
            it.loadUrl(
                if (!url.isNullOrBlank() && !url.startsWith("http")) "http://$url" else url.toString()
            )
        } ?: run {
            // Without a WebView the address is only stored. show then creates the view and calls
            // loadUrl again, this time with a browser present.
            this.url = url.toString()
        }
        show()
    }

    /**
     * Displays this tab on the screen.
     * If [createView] was never called, this method will do it for you.
     */
    fun show() {
        browserCallbacks = activity
        // In blank-page mode only the home page is shown, and the tab's own view is left
        // untouched.
        if (blankPage) {
            browserCallbacks?.showHomePage()
        } else {
            blankPage = false
            browserCallbacks?.removeHomeFragment()

            tabView?.apply {
                visibility = View.VISIBLE
                browser?.onResume()
                browser?.requestFocus()
            }

            // First show only: createView builds the view, then loadUrl calls show again. Because
            // tabView is now set, that inner call just makes the view visible and resumes it.
            // attachTabView then hands the view to the activity.
            if (tabView == null) {
                createView()
                loadUrl(url)
                browserCallbacks?.attachTabView(this)
            }

        }
    }

    fun pause() {
        if (blankPage) {
            browserCallbacks?.removeHomeFragment()
        }
        // While paused, every browserCallbacks call becomes a no-op; show() sets it again.
        // stateListener stays set.
        browserCallbacks = null

        tabView?.let {
            // The WebView keeps running while hidden when background media is enabled, so playback
            // can continue after the tab is switched away.
            if (!AppPreferences.instance.isEnableBackgroundMedia) {
                browser?.onPause()
            }
            browser?.clearFocus()
            it.visibility = View.GONE
        }
    }

    fun reload() = browser?.reload()

    /**
     * The flag is stored only when a browser exists. Before createView, the call has no effect.
     */
    fun setDesktopMode(enabled: Boolean) {
        browser?.run {
            setDesktopMode(enabled)
            desktopMode = enabled
        }
    }

    private inner class TabWebViewClient : WebViewClient() {
        /**
         * Set by the three error callbacks and reset in onPageStarted. onPageFinished reads it to
         * choose the address-bar icon.
         */
        private var pageErrored = false
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {

            // Runs on every history change, including back and forward steps, so the address bar
            // and the stored url track the page actually shown.
            addressBar?.apply {
                setText(url.toString().takeIf { it != "about:blank" } ?: "")
                clearFocus()
            }

            this@BrowserTab.url = url.toString()

            super.doUpdateVisitedHistory(view, url, isReload)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            browserCallbacks?.onPageLoadStarted()
            pageErrored = false
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            pageErrored = true
            // Encodes the error drawable as a base64 PNG data URL. The injected script appends
            // body colours matching the dark-mode setting to the first style element, then points
            // the first img element at the icon, sized to the bitmap. The page must contain both
            // elements for the script to have an effect.
            val byteArrayOutputStream = ByteArrayOutputStream()
            val bitmap = ResourcesCompat.getDrawable(
                activity.resources,
                R.drawable.ic_error,
                activity.theme
            )?.toBitmap()
            bitmap?.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
            val byteArray = byteArrayOutputStream.toByteArray()
            val encodedBitmap = "data:image/png;base64," +
                    Base64.encodeToString(byteArray, Base64.NO_WRAP)
            val script = """(function() {
            document.getElementsByTagName('style')[0].innerHTML += "body { margin: 10px; background-color:${
                if (AppPreferences.instance.isDarkMode) "#000" else "#FFF"
            }; color:${if (AppPreferences.instance.isDarkMode) "#FFF" else "#000"};}"
            var img = document.getElementsByTagName('img')[0]
            img.src = "$encodedBitmap"
            img.width = ${bitmap?.width}
            img.height = ${bitmap?.height}
            })()"""
            Thread.sleep(50)
            view?.evaluateJavascript(script) {}
        }

        override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            val url = request?.url.toString()

            // Blocking is decided per full request url and cached in blockedHosts, so each url is
            // looked up only once. The ad blocker is asked about the url's host, and an unparsable
            // url passes an empty host.
            val isBlocked = if (!AppPreferences.instance.isAdBlockPlus) {
                false
            } else {

                if (!blockedHosts.containsKey(url)) {
                    val host = try {
                        URL(url).host
                    } catch (e: MalformedURLException) {
                        ""
                    }
                    AdBlocker.INSTANCE.isBlocked(host).also {
                        blockedHosts[url] = it
                    }
                } else {
                    blockedHosts[url]
                }
            }
            // A blocked request gets an empty text/plain response instead of loading from the
            // network.
            return if (isBlocked == true) {
                val emptyData = "".toByteArray()
                val emptyInputStream = ByteArrayInputStream(emptyData)
                WebResourceResponse("text/plain", "utf-8", emptyInputStream)
            } else super.shouldInterceptRequest(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url.toString()

            addressBar?.apply {
                setText(url.takeIf { it != "about:blank" } ?: "")
                clearFocus()
            }

            // Any scheme starting with "http", https included, follows the default handling. Other
            // schemes, for example tel:, go to openIntentUrl, and returning true keeps the WebView
            // from loading them.
            return if (url.startsWith("http")) super.shouldOverrideUrlLoading(view, request)
            else {
                browserCallbacks?.openIntentUrl(url)
                true
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // An error is checked before the scheme, so an https page that hit an error gets the
            // problem icon rather than the lock. Pages on other schemes keep whatever icon was set
            // before.
            when {
                url.toString().startsWith("http://") || pageErrored -> {
                    setAddressBarIcon(this@BrowserTab, R.drawable.ic_problem)
                }
                url.toString().startsWith("https://") -> {
                    setAddressBarIcon(this@BrowserTab, R.drawable.ic_lock)
                }
                else -> {}
            }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            pageErrored = true
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            pageErrored = true
            super.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * Forwards window and fullscreen events to browserCallbacks, drives the loading bar, and keeps
     * the tab title, history entries and the favicon cache up to date.
     */
    private inner class TabChromeClient : WebChromeClient() {

        override fun onCloseWindow(window: WebView?) {
            window?.let {
                browserCallbacks?.onTabCloseRequested(it.id)
            }
        }

        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            browserCallbacks?.onCreateWindow(resultMsg)
            // Returning true tells the WebView a new window will be supplied. The activity
            // receives resultMsg to complete that.
            return true
        }

        override fun onHideCustomView() {
            browserCallbacks?.exitFullscreen()
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)

            // Each call shows the bar at 5 and then raises it when progress is higher. For
            // example, 3 shows 5 and 40 shows 40. At 99 or above the bar hides, the swipe spinner
            // stops and the refresh icon returns.
            refreshButton?.setImageResource(R.drawable.ic_clear)
            loadingBar?.apply {
                visibility = View.VISIBLE
                progress = 5
            }
            if (newProgress > 5) {
                loadingBar?.progress = newProgress
            }
            if (newProgress >= 99) {
                swipeRefresh?.isRefreshing = false
                loadingBar?.visibility = View.GONE
                refreshButton?.setImageResource(R.drawable.ic_refresh)
            }
        }

        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            stateListener?.onTabUpdated(this@BrowserTab)
            super.onReceivedIcon(view, icon)

            GlobalScope.launch(Dispatchers.Main) {
                // Skip saving when the favicon for this host is already cached
                view?.url?.takeUnless { it.isBlank() || it == "about:blank" }?.let {
                    val finalUrl = if (it.startsWith("https://", true) || it.startsWith("http://", true)) {
                        it
                    } else {
                        "http://$it"
                    }
                    val host = try {
                        URL(finalUrl).run { if (host.startsWith("www.")) host.replace("www.", "") else host }
                            .run { if (startsWith("m.", true)) substring(2) else this }
                    } catch (e: MalformedURLException) {
                        null
                    }
                    if (!host.isNullOrBlank() && File(File("${activity.cacheDir.absolutePath}/history_favicon"), host).exists()) {
                        return@launch
                    }
                }

                withContext(Dispatchers.Main) {
                    // Nothing is written when the icon is null or the page is blank.
                    view?.url?.takeUnless { it.isBlank() || it == "about:blank" || icon == null }?.let {
                        val finalUrl = if (it.startsWith("https://", true) || it.startsWith("http://", true)) {
                            it
                        } else {
                            "http://$it"
                        }
                        val host = try {
                            URL(finalUrl).run { if (host.startsWith("www.")) host.replace("www.", "") else host }
                                .run { if (startsWith("m.", true)) substring(2) else this }
                        } catch (e: MalformedURLException) {
                            null
                        }
                        if (host != null) {
                            val historyDir = File("${activity.cacheDir.absolutePath}/history_favicon")
                            if (!historyDir.exists()) {
                                historyDir.mkdirs()
                            }
                            // An icon file that already exists is never overwritten.
                            val iconFile = File(historyDir, host).takeIf { !it.exists() } ?: return@withContext
                            try {
                                val out = FileOutputStream(iconFile)
                                icon?.compress(Bitmap.CompressFormat.PNG, 80, out)
                                out.close()
                            } catch (e: FileNotFoundException) {
                                Log.e("===FileUtils", "file not found")
                            }
                        }
                    }
                }
                // Sent again after the favicon handling so listeners see the saved icon; the first
                // onTabUpdated call above runs before any saving.
                stateListener?.onTabUpdated(this@BrowserTab)
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            title?.let { this@BrowserTab.title = it }
            // A history entry is recorded only for real pages. It pairs the WebView's title with
            // the tab's stored url.
            if (url.isNotBlank() && url != "about:blank") {
                stateListener?.onTabChanged(HistoryEntry(view?.title.toString(), url))
            }
            stateListener?.onTabUpdated(this@BrowserTab)
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            browserCallbacks?.enterFullscreen(view, callback)
        }

    }

    companion object {

        /**
         * Places the icon at the start of the address bar with 16 px of padding. Passing 0 for the
         * other sides clears any drawables there.
         */
        fun setAddressBarIcon(tab: BrowserTab, icon: Int) {
            tab.addressBar?.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            tab.addressBar?.compoundDrawablePadding = 16
        }
    }

}
