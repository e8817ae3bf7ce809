/*
 * Drives a real MainActivity under Robolectric. Each test writes an optional custom host file,
 * sets the ad block preference and waits for the lists to load. It then calls the current tab's
 * WebViewClient.shouldInterceptRequest directly with fake requests. A blocked request comes back
 * as a response with an empty body, and an allowed one as null.
 */
package app.browser.tab

import android.content.DialogInterface
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.appcompat.app.AlertDialog
import app.browser.AppPreferences
import app.browser.listeners.ContextMenuItemListener
import com.belderia.browser.TestUtil.waitFor
import com.belderia.browser.database.AppDatabase
import com.belderia.browser.ui.MainActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Ad blocking: the shipped and custom host lists, the tab's request filter, blocking a host, reloading after a save. */
@RunWith(RobolectricTestRunner::class)
class AdBlockTest {
    private val context = RuntimeEnvironment.getApplication()
    private val customFile = File(context.filesDir, "host/custom_host")
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    /** A page's request for [address], as the WebView hands it to the tab. */
    private class Request(private val address: String) : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(address)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Before
    fun freshLists() {
        // These are static, so they would carry the database and loaded hosts of an earlier test
        // into this one.
        AppDatabase.instance = null
        AdBlocker.enabled = false
        AdBlocker.adHosts.clear()
    }

    private fun start(adBlock: Boolean, customHosts: String?) {
        // The file is written only when a list is given, so null leaves whatever is on disk, or
        // nothing.
        customHosts?.let { customFile.parentFile!!.mkdirs(); customFile.writeText(it) }
        AppPreferences.preferences.edit().putBoolean("ad_block_plus", adBlock).apply()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // ads.example is waited for even when the custom file is empty or absent, so its presence
        // shows the shipped list has loaded.
        waitFor { main.tabs.size == 1 && AdBlocker.adHosts.contains("ads.example") }
    }

    private fun request(address: String): WebResourceResponse? {
        val web = main.currentTab.browser!!
        return shadowOf(web).webViewClient.shouldInterceptRequest(web, Request(address))
    }

    private fun blocked(address: String) = request(address)?.let { it.data.readBytes().isEmpty() } ?: false

    @Test
    fun listedHostsAndTheirSubdomainsGetAnEmptyAnswerAndAHostBlockedFromTheMenuAtOnce() {
        start(adBlock = true, customHosts = "custom.test\n\n")
        waitFor { AdBlocker.enabled }
        assertTrue(blocked("https://ads.example/a.js"))
        assertTrue(blocked("https://cdn.ads.example/b.js"))
        assertTrue(blocked("http://custom.test/"))
        assertNull(request("https://example.com/"))
        assertNull(request("https://evil.test/x.js"))

        // "Block this host" on a link asks first; yes blocks it, stores it and reloads
        ContextMenuItemListener(main, "https://evil.test/page", null).onMenuItemClick(RoboMenuItem(4).apply { groupId = 0 })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Block requests from evil.test?", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted to the main thread, so the toast, the file append and the reload
        // have happened before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Added", ShadowToast.getTextOfLatestToast())
        // The new host is appended after the existing text, blank line kept, with a trailing
        // newline.
        assertEquals("custom.test\n\nevil.test\n", customFile.readText())
        assertEquals(1, shadowOf(main.currentTab.browser).reloadInvocations)
        assertTrue(blocked("https://evil.test/x.js"))
    }

    @Test
    fun nothingIsBlockedWithAdBlockOffAndOnlyWholeLabelsOfAListedHostMatch() {
        start(adBlock = false, customHosts = "")
        assertNull(request("https://ads.example/a.js"))

        // Switching the preference on without restarting changes the answer for the next request.
        AppPreferences.preferences.edit().putBoolean("ad_block_plus", true).apply()
        // badads.example ends in ads.example but is not a subdomain of it, so it passes.
        assertNull(request("https://badads.example/"))
        assertNull(request("not a url"))
        assertTrue(blocked("https://ads.example/a.js"))
    }

    @Test
    fun withoutACustomHostFileTheShippedListStillBlocks() {
        customFile.delete()
        start(adBlock = true, customHosts = null)
        waitFor { AdBlocker.enabled }
        assertTrue(blocked("https://tracker.example/t.gif"))
        // Startup creates the host folder even though no custom file was written.
        assertTrue(customFile.parentFile!!.isDirectory)
    }

    @Test
    fun afterASavedHostListTheNextResumeReloadsTheListsOnce() {
        start(adBlock = true, customHosts = "old.test\n")
        waitFor { AdBlocker.enabled }
        assertTrue(blocked("https://old.test/"))

        customFile.writeText("new.test\n")
        AppPreferences.instance.setAdblockListUpdated(true)
        controller.pause().resume()
        waitFor { AdBlocker.adHosts.contains("new.test") }
        // Hosts from the old custom file are dropped on reload, while the shipped ads.example
        // stays blocked.
        assertFalse(blocked("https://old.test/"))
        assertTrue(blocked("https://new.test/"))
        assertTrue(blocked("https://ads.example/"))
        assertFalse(AppPreferences.preferences.getBoolean("adblock_list_updated", true))
        controller.pause().resume()
        // The second resume, with the flag already cleared, reloads nothing, so the single reload
        // is from the first resume.
        assertEquals(1, shadowOf(main.currentTab.browser).reloadInvocations)
    }
}
