/*
 * Rebuilds the tab set at startup. It restores the saved tabs, or adds one blank tab when none
 * exist. Otherwise it picks the saved tab position, builds and attaches that tab's view, and
 * updates the count. For a non-blank tab it restores WebView state from
 * filesDir/browser_state/browser_last_session before selecting the tab and refreshing the list.
 */
package app.browser.listeners

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import app.browser.AppPreferences
import com.belderia.browser.ui.MainActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

suspend fun MainActivity.setupTab() {
        restoreTabs()

        if (tabs.isEmpty()) {
            addBlankTab()
        } else {
            // A saved position that is out of range falls back to the first tab. For example,
            // position 5 with 3 tabs gives index 0.
            MainActivity.currentTabIndex = run {
                val currentTabPosition = AppPreferences.instance.currentTabPosition
                if (currentTabPosition < tabs.size) {
                    currentTabPosition
                } else {
                    0
                }
            }
            val tab = currentTab

            tab.createView()
            attachTabView(tab)

            updateTabCount()

            if (!tab.blankPage) {
                // Restore the WebView state saved by the last session
                val context: Context = tab.activity
                var bundle: Bundle? = null
                try {
                    val sessionDirectory = File(context.filesDir.absolutePath + "/browser_state")
                    if (!sessionDirectory.exists()) {
                        sessionDirectory.mkdirs()
                    }
                    val sessionFile = File(sessionDirectory, "browser_last_session")
                    // The whole file is read into a byte array and unmarshalled into a Parcel. The
                    // data position must be rewound to 0 before readBundle, or the read starts at
                    // the end of the data.
                    bundle = FileInputStream(sessionFile).use { inputStream ->
                        val parcel = Parcel.obtain()
                        val channel = inputStream.channel
                        val length = channel.size().toInt()
                        val bytes = ByteArray(length)
                        inputStream.read(bytes, 0, length)
                        parcel.unmarshall(bytes, 0, length)
                        parcel.setDataPosition(0)
                        val savedState = parcel.readBundle(context.classLoader)!!
                        savedState.putAll(savedState)
                        parcel.recycle()
                        savedState
                    }
                } catch (e: FileNotFoundException) {
                    Log.e("===FileUtils", "Unable to read bundle from storage")
                } catch (e: IOException) {
                    Log.e("===FileUtils", "Unable to read bundle from storage", e)
                }
                if (bundle != null) {
                    tab.browser?.restoreState(bundle)
                }
            }

            // Selecting the tab comes after the restore, so the tab that is shown already holds
            // its saved page state.
            selectTab(MainActivity.currentTabIndex)
            refreshTabList()
        }
    }
