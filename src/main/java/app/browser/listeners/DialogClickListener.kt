/*
 * Handles dialog button clicks in one of two ways, fixed by which public constructor built the
 * listener; the button pressed is never checked. Built from the activity, it sets action 0, and a
 * click dismisses that activity's popup window if one is open. Built from the settings fragment,
 * it sets action 1, and a click wipes the default preferences and the "SmartBrowserPreferences"
 * file, reapplies the XML defaults, schedules MainActivity to start, and ends the process. The
 * owner is stored untyped and cast back on each click.
 */
package app.browser.listeners

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.preference.PreferenceManager
import com.belderia.browser.R
import com.belderia.browser.ui.MainActivity
import com.belderia.browser.ui.MoreSettingsActivity
import kotlin.system.exitProcess

internal class DialogClickListener private constructor(
    private val action: Int,
    private val owner: Any,
) : DialogInterface.OnClickListener {

    constructor(owner: MoreSettingsActivity) : this(0, owner)

    constructor(fragment: MoreSettingsActivity.FragmentSettings) : this(1, fragment)

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val activity = owner as MoreSettingsActivity
                activity.popupWindow?.dismiss()
            }
            else -> {
                // Reset all settings, then schedule a restart of the app and exit
                val fragment = owner as MoreSettingsActivity.FragmentSettings
                PreferenceManager.getDefaultSharedPreferences(fragment.context).edit().clear().apply()
                // Runs after clear() so that, with readAgain set to true, every default from
                // R.xml.preferences is written back into the emptied store.
                PreferenceManager.setDefaultValues(fragment.context, R.xml.preferences, true)
                fragment.requireContext().getSharedPreferences("SmartBrowserPreferences", Context.MODE_PRIVATE).edit().clear()
                    .apply()
                Thread.sleep(100L)
                val intent = Intent(fragment.context, MainActivity::class.java)
                val pendingIntent = PendingIntent.getActivity(
                    fragment.context,
                    123457,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
                )
                val alarmManager = fragment.requireContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager
                // The alarm fires 100 ms from now and exitProcess then ends this process, so
                // MainActivity starts fresh. FLAG_CANCEL_CURRENT replaces any earlier pending
                // intent that has the same request code.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent)
                exitProcess(0)
            }
        }
    }
}
