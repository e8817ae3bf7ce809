/*
 * Holds the adapter and the bookmark of one row, so a delete tap can show a confirmation dialog
 * first. Nothing is removed unless the dialog's positive button fires.
 */
package app.quickaccess.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.browser.QuickAccessItem;
import app.browser.listeners.BookmarkDeleteListener;

import com.belderia.browser.R;
import com.belderia.browser.ui.BookmarksActivity;

/**
 * Delete button in QuickAccessAdapter: asks first; Yes runs BookmarkDeleteListener.
 */
public final class DeleteQuickAccessListener implements View.OnClickListener {
    public final QuickAccessAdapter adapter;
    public final QuickAccessItem item;

    public DeleteQuickAccessListener(QuickAccessAdapter adapter, QuickAccessItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context must be a BookmarksActivity; any other host makes this cast throw
        // ClassCastException on the first tap.
        BookmarksActivity activity = (BookmarksActivity) this.adapter.getContext();
        // The negative button has a null listener, so it only dismisses the dialog and leaves the
        // bookmark in place.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.list_delete_bookmark)
                .setNegativeButton(R.string.action_no, null)
                .setPositiveButton(R.string.action_yes, new BookmarkDeleteListener(activity, this.item))
                .show();
    }
}
