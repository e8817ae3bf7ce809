/*
 * Handles the Add button of the add-to-quick-access dialog by reading the URL and title fields and
 * validating the raw address against Android's WEB_URL pattern. When the title is left blank, it
 * is filled from the address's host. A valid address not already stored is written to the
 * database, appended to the adapter's list, and given a favicon load, and then the dialog closes.
 * Invalid or duplicate input only shows a toast and leaves the dialog open, so the user can
 * correct it.
 */
package app.quickaccess.ui

import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.browser.DatabaseHelper
import app.browser.QuickAccess
import app.browser2.FaviconFileUtils
import com.belderia.browser.R
import com.belderia.browser.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.net.MalformedURLException
import java.net.URL

class AddQuickAccessClickListener(
    private val urlInput: EditText,
    private val titleInput: EditText,
    private val quickAccessAdapter: QuickAccessAdapter2,
    private val dialog: AlertDialog,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val address = urlInput.text.toString().trim()
        var entryTitle = titleInput.text.toString().trim()
        // The title is derived before validation, so this runs even for addresses that are later
        // rejected.
        if (entryTitle.isBlank()) {
            val urlWithScheme =
                if (!address.startsWith("http://", true) && !address.startsWith("https://", true)) {
                    "http://$address"
                } else {
                    address
                }

            var host: String?

            try {
                val netUrl = URL(urlWithScheme)
                host = netUrl.host

                if (host.contains("www.")) {
                    host = host.replace("www.", "")
                }
                // This drops a case-insensitive mobile prefix, for example "m.example.com" →
                // "example.com".
                if (host.startsWith("m.", true)) {
                    host = host.substring(2)
                }
            } catch (e: MalformedURLException) {
                host = null
            }
            entryTitle = host.toString()
        }
        // The pattern is matched against the address as typed, not the scheme-prefixed copy.
        if (Patterns.WEB_URL.matcher(address).matches()) {
            val quickAccess = QuickAccess(entryTitle, address)
            val dbHelper = DatabaseHelper(AppDatabase.getInstance(quickAccessAdapter.context))
            // runBlocking holds the click's thread until the stored list is read. The duplicate
            // check then depends on QuickAccess equality.
            val stored = runBlocking { dbHelper.getAllQuickAccess() }
            if (!stored.contains(quickAccess)) {
                // A new list is required, because ListAdapter ignores submitList with the same
                // list instance it already holds.
                val quickAccesses = ArrayList(quickAccessAdapter.currentList)
                quickAccesses.add(quickAccess)
                dbHelper.insertOrUpdate(quickAccess)
                quickAccessAdapter.submitList(quickAccesses)

                // The favicon load runs on the main dispatcher in GlobalScope, so it is not
                // cancelled when the dialog closes.
                GlobalScope.launch(Dispatchers.Main, block = FaviconFileUtils.LoadFaviconTask(quickAccessAdapter.context, address, null) as suspend CoroutineScope.() -> Unit)

                Toast.makeText(
                    quickAccessAdapter.context,
                    quickAccessAdapter.context.resources.getString(R.string.added),
                    Toast.LENGTH_SHORT
                ).show()
                // The keyboard is hidden before the dismiss, while urlInput still has a window
                // token.
                val imm: InputMethodManager =
                    quickAccessAdapter.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(urlInput.windowToken, 0)
                dialog.dismiss()
            } else {
                // A duplicate is reported without dismissing the dialog.
                Toast.makeText(
                    quickAccessAdapter.context,
                    quickAccessAdapter.context.resources.getString(R.string.quick_access_exist),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            Toast.makeText(
                quickAccessAdapter.context,
                quickAccessAdapter.context.resources.getString(R.string.invalid_address),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
