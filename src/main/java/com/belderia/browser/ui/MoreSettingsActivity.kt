/*
 * Hosts the preference fragment and a full-screen popup for editing custom ad-block hosts. The
 * fragment sends two keys to this activity or to confirmation dialogs. The popup's hosts live in a
 * CustomHostAdapter: LoadCustomAdHostsCoroutine fills it, and add and delete taps change it.
 * Coroutines run on a main-thread scope tied to job; onDestroy dismisses the popup, then cancels
 * job. The two ListPreference subclasses at the end store numeric choices as Float and Long.
 */
package com.belderia.browser.ui

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.PopupWindow
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import app.browser.listeners.DialogClickListener
import app.browser.listeners.LoadCustomAdHostsCoroutine
import app.quickaccess.ui.CustomHostAdapter
import com.belderia.browser.R
import crashlytics.TaskDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The preference screen (xml/preferences, stored in the default shared preferences that
 * AppPreferences reads) and the custom ad-block host editor popup.
 */
class MoreSettingsActivity : AppCompatActivity(), CoroutineScope {

    /** The host editor popup while it is open. */
    @JvmField var popupWindow: PopupWindow? = null

    /** Hosts read from filesDir/host/custom_host by LoadCustomAdHostsCoroutine. */
    @JvmField var customHosts: Set<String> = emptySet()

    /**
     * The add button reads this field, so it must be assigned before the first add tap; otherwise
     * the tap throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: CustomHostAdapter
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_settings)
        // Only on first creation. After a configuration change the fragment manager restores
        // FragmentSettings itself, and a second replace would build another instance.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settingsContainer, FragmentSettings()).commit()
        }
    }

    /**
     * Shows the host editor: the toolbar's help and save go through TaskDispatcher, its close
     * button asks before leaving without saving.
     */
    fun openCustomAdBlockPopup() {
        // Inflated with a null parent because a PopupWindow, not a view group, hosts it.
        val view = layoutInflater.inflate(R.layout.popup_custom_adblock, null)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbarCustomAdblock)
        toolbar.inflateMenu(R.menu.menu_custom_adblock)
        toolbar.setOnMenuItemClickListener(TaskDispatcher(this))
        // The navigation button never closes the popup itself. It only shows the dialog: Yes runs
        // DialogClickListener with this activity, and No just dismisses.
        toolbar.setNavigationOnClickListener {
            AlertDialog.Builder(this)
                .setMessage(R.string.list_leave_without_saving)
                .setNegativeButton(R.string.action_no, null)
                .setPositiveButton(R.string.action_yes, DialogClickListener(this))
                .show()
        }
        val hostInput = view.findViewById<EditText>(R.id.edtHost)
        view.findViewById<View>(R.id.btnAddHost).setOnClickListener {
            // Trimming makes whitespace-only input count as empty, so nothing is added. A host
            // already in the list is added again, since no duplicate check is made.
            val host = hostInput.text.toString().trim()
            if (host.isNotEmpty()) {
                // ListAdapter's current list is read-only, so a new list is submitted: [a.com]
                // plus "b.com" submits [a.com, b.com], and the input then clears for the next
                // host.
                adapter.submitList(adapter.currentList + host)
                hostInput.setText("")
            }
        }
        // Match-parent both ways makes it cover the screen. The last argument makes it focusable,
        // which lets hostInput take keyboard input.
        val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        // Kept so onDestroy can dismiss it; a popup still showing when the activity is destroyed
        // would leak its window.
        popupWindow = popup
        popup.showAtLocation(findViewById<View>(android.R.id.content), Gravity.CENTER, 0, 0)
        // The popup shows first, and the hosts arrive when the coroutine completes. It runs on
        // this activity's scope, so cancelling job stops it. The cast only adapts the object to
        // launch's block type.
        launch(block = LoadCustomAdHostsCoroutine(this, view.findViewById<RecyclerView>(R.id.rvCustomHosts), null)
                as suspend CoroutineScope.() -> Unit)
    }

    override fun onDestroy() {
        // Dismissed here so the popup's window does not outlive the activity.
        popupWindow?.dismiss()
        job.cancel()
        super.onDestroy()
    }

    /**
     * The custom_adblock branch casts the host activity, so this fragment must be placed in a
     * MoreSettingsActivity or that tap throws ClassCastException.
     */
    class FragmentSettings : PreferenceFragmentCompat() {

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.preferences, rootKey)
        }

        override fun onPreferenceTreeClick(preference: Preference): Boolean {
            // The two handled keys fall through to return true, which marks the click as consumed.
            // Every other key gets the library's default handling through super.
            when (preference.key) {
                "custom_adblock" -> (requireActivity() as MoreSettingsActivity).openCustomAdBlockPopup()
                "reset_settings" -> AlertDialog.Builder(requireContext())
                    .setMessage(R.string.pref_reset_ask)
                    .setNegativeButton(R.string.action_no, null)
                    .setPositiveButton(R.string.action_yes, DialogClickListener(this))
                    .show()
                else -> return super.onPreferenceTreeClick(preference)
            }
            return true
        }
    }
}

/**
 * A list whose chosen value is stored as a Float (scroll_distance_rate is read with getFloat).
 */
class FloatListPreference(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {

    /**
     * Entry values arrive as strings and are parsed and stored as a Float: "1.5" is stored as
     * 1.5f. A null value throws NullPointerException, and non-numeric text throws
     * NumberFormatException.
     */
    override fun persistString(value: String?) = persistFloat(value!!.toFloat())

    /**
     * Reads the stored Float back as a string so ListPreference can match it against entry values.
     * The match is by text, so an entry of "2.0" matches a stored 2f, while "2" would not. A null
     * default reads as 0f.
     */
    override fun getPersistedString(defaultReturnValue: String?) =
        getPersistedFloat(defaultReturnValue?.toFloat() ?: 0f).toString()
}

/**
 * A list whose chosen value is stored as a Long (scroll_hide_millis is read with getLong).
 */
class LongListPreference(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {

    /**
     * Each entry value is parsed as a Long: "5000" is stored as 5000L. A null value throws
     * NullPointerException, and a decimal or non-numeric value throws NumberFormatException.
     */
    override fun persistString(value: String?) = persistLong(value!!.toLong())

    /**
     * Long.toString prints integers without decoration, so "5000" reads back as "5000" and matches
     * its entry exactly. A null default reads as 0L.
     */
    override fun getPersistedString(defaultReturnValue: String?) =
        getPersistedLong(defaultReturnValue?.toLong() ?: 0L).toString()
}
