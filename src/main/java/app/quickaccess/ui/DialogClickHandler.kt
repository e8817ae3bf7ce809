/*
 * Provides one click listener whose behaviour is fixed by the constructor that built it. The
 * constructor records a type tag and fills only its matching field. Built with an adapter, it
 * opens the add-to-quick-access dialog and wires Add to AddQuickAccessClickListener and Cancel to
 * ScanResultButtonListener. Built with a dialog, it dismisses that dialog. Built with a tab, it
 * copies the tab's address bar text to the clipboard.
 */
package app.quickaccess.ui

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.browser.listeners.ScanResultButtonListener
import app.browser.tab.BrowserTab
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.belderia.browser.R

class DialogClickHandler : View.OnClickListener {

    /**
     * This is assigned once in each constructor, and onClick switches on it. The `!!` in each
     * branch relies on the field set by the same constructor being non-null.
     */
    private val type: String
    private var quickAccessAdapter: QuickAccessAdapter2? = null
    private var dialog: AlertDialog? = null
    private var tab: BrowserTab? = null

    constructor(adapter: QuickAccessAdapter2) {
        this.quickAccessAdapter = adapter
        type = "quick_access"
    }

    constructor(dialog: AlertDialog) {
        this.dialog = dialog
        type = "dismiss"
    }

    constructor(tab: BrowserTab) {
        this.tab = tab
        type = "copy_to_clib"
    }

    @SuppressLint("InflateParams")
    override fun onClick(v: View?) {
        when (type) {
            "quick_access" -> {

                // This dialog is built per click and held in a local that shadows the `dialog`
                // field, so the field stays null in this mode.
                val builder = MaterialAlertDialogBuilder(quickAccessAdapter!!.context)
                val view =
                    LayoutInflater.from(quickAccessAdapter!!.context).inflate(R.layout.dialog_add_to_quick_access, null)
                builder.setView(view)

                val titleEdt: EditText = view.findViewById(R.id.edtTitle)
                val urlEdt: EditText = view.findViewById(R.id.edtUrl)
                val addBtn: Button = view.findViewById(R.id.btnAdd)
                val cancelBtn: Button = view.findViewById(R.id.btnCancel)
                val dialog = builder.create()
                // The URL field gets focus first and the soft keyboard is forced open, so typing
                // can start at once.
                urlEdt.requestFocus()
                val imm: InputMethodManager =
                    quickAccessAdapter!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
                // Cancel receives the adapter, the inflated view and this dialog. Add receives
                // both edit fields and the same dialog, so it can dismiss it on success.
                cancelBtn.setOnClickListener(ScanResultButtonListener(quickAccessAdapter!!, view, dialog))
                addBtn.setOnClickListener(AddQuickAccessClickListener(urlEdt, titleEdt, quickAccessAdapter!!, dialog))
                // The dialog is shown only after both buttons are wired.
                dialog.show()
            }

            "dismiss" -> {
                dialog!!.dismiss()
            }

            "copy_to_clib" -> {
                val url: String = tab!!.addressBar?.text.toString()
                val toastMsg: String
                // For blank text, nothing is written to the clipboard and only the "nothing to
                // copy" message is shown.
                if (url.isBlank()) {
                    toastMsg = tab!!.activity.getString(R.string.nothing_to_copy)
                } else {
                    (tab!!.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                        .setPrimaryClip(ClipData.newPlainText("Smart Browser", url))
                    toastMsg = tab!!.activity.getString(R.string.copy_to_clipboard)
                }
                Toast.makeText(tab!!.activity, toastMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
