/*
 * Checks MoreSettingsActivity in two ways. The first is that its preference screen stores values
 * with the typed getters the browser reads (Int, Long, Float, Boolean). The second is that its
 * custom ad-block host editor popup loads, edits and saves the host file only after a
 * confirmation. open builds a fresh activity, and settings fetches the preference fragment from
 * the settings container. clickDialog presses a button on the latest AlertDialog and idles the
 * main looper, so the button's callbacks finish before the next assertion.
 */
package com.belderia.browser.ui

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.tab.AdBlocker
import com.belderia.browser.R
import com.belderia.browser.TestUtil.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** More settings: stored value types and the custom ad-block host editor. */
@RunWith(RobolectricTestRunner::class)
class MoreSettingsActivityTest {

    private fun open() = Robolectric.buildActivity(MoreSettingsActivity::class.java).setup().get()

    private fun settings(activity: MoreSettingsActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.settingsContainer) as MoreSettingsActivity.FragmentSettings

    private fun clickDialog(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun preferencesAreStoredWithTheTypesAndDefaultsTheBrowserReads() {
        val activity = open()
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // Only opening the screen has run at this point, yet the defaults are already stored. They
        // are read with getInt, getLong and getFloat, so list values are kept as numbers rather
        // than as the strings a ListPreference holds.
        assertEquals(2, prefs.getInt("scroll_speed", 0))
        assertEquals(3000L, prefs.getLong("scroll_hide_millis", 0L))
        assertEquals(0.8f, prefs.getFloat("scroll_distance_rate", 0f), 0f)
        assertTrue(prefs.getBoolean("double_tap_exit", false) && prefs.getBoolean("disable_long_click", false))
        assertFalse(prefs.getBoolean("ad_block_plus", true))

        // Setting the list's string value "0.5" must land in preferences as Float 0.5, and "10000"
        // as Long 10000.
        settings(activity).findPreference<ListPreference>("scroll_distance_rate")!!.value = "0.5"
        settings(activity).findPreference<ListPreference>("scroll_hide_millis")!!.value = "10000"
        assertEquals(0.5f, prefs.getFloat("scroll_distance_rate", 0f), 0f)
        assertEquals(10000L, prefs.getLong("scroll_hide_millis", 0L))
        // reopening reads the stored numbers back into the lists
        assertEquals("0.5", settings(open()).findPreference<ListPreference>("scroll_distance_rate")!!.value)
    }

    @Test
    fun hostEditorAddsDeletesAndSavesOnlyAfterConfirm() {
        val activity = open()
        // The seeded file has a blank line and a repeated a.com across four lines, yet the editor
        // is expected to show two hosts, so blanks and duplicates are dropped on load.
        val file = File(activity.filesDir, "host/custom_host").apply { parentFile!!.mkdirs(); writeText("a.com\n\nb.net\na.com\n") }
        settings(activity).findPreference<Preference>("custom_adblock")!!.performClick()
        // popupWindow and adapter are members of the activity that the test reads directly.
        val popup = activity.popupWindow!!.contentView
        val rv = popup.findViewById<RecyclerView>(R.id.rvCustomHosts)
        waitFor { rv.adapter?.itemCount == 2 }

        // The padded input " c.org " must be trimmed and appended after the loaded hosts.
        popup.findViewById<EditText>(R.id.edtHost).setText(" c.org ")
        popup.findViewById<View>(R.id.btnAddHost).performClick()
        waitFor { activity.adapter.currentList == listOf("a.com", "b.net", "c.org") }
        // Lays out the list so its rows exist; child 0 is a.com, whose delete icon is clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 800)
        rv.getChildAt(0).findViewById<View>(R.id.imgDeleteHost).performClick()
        waitFor { activity.adapter.currentList == listOf("b.net", "c.org") }

        val toolbar = popup.findViewById<Toolbar>(R.id.toolbarCustomAdblock)
        // Save first asks for confirmation; the negative button must keep the popup open and leave
        // the file as seeded.
        toolbar.menu.performIdentifierAction(R.id.action_save, 0)
        clickDialog(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.popupWindow!!.isShowing)
        toolbar.menu.performIdentifierAction(R.id.action_save, 0)
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        // After confirming, the file is rewritten with one host per line and a trailing newline.
        // AdBlocker.adHosts gains the hosts, the popup closes, and adblock_list_updated is set to
        // true.
        waitFor { file.readText() == "b.net\nc.org\n" }
        assertTrue(AdBlocker.adHosts.containsAll(listOf("b.net", "c.org")))
        assertFalse(activity.popupWindow!!.isShowing)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("adblock_list_updated", false))
    }

    @Test
    fun leavingTheHostEditorAsksAndKeepsTheFile() {
        val activity = open()
        settings(activity).findPreference<Preference>("custom_adblock")!!.performClick()
        // Waits until the editor has attached its adapter, so the list submitted next is not
        // replaced by the file load.
        waitFor { activity.popupWindow!!.contentView.findViewById<RecyclerView>(R.id.rvCustomHosts).adapter != null }
        activity.adapter.submitList(listOf("x.org"))
        val toolbar = activity.popupWindow!!.contentView.findViewById<Toolbar>(R.id.toolbarCustomAdblock)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        clickDialog(DialogInterface.BUTTON_POSITIVE)
        assertFalse(activity.popupWindow!!.isShowing)
        assertEquals("", File(activity.filesDir, "host/custom_host").readText())
    }
}
