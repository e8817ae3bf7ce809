/*
 * Confirms a save of the custom ad host list. A click launches SaveAdHostsCoroutine on the main
 * dispatcher, closes the activity's popup when one is set, and marks the adblock list as updated
 * in AppPreferences.
 */
package app.browser.listeners;

import android.content.DialogInterface;
import android.widget.PopupWindow;

import app.browser.AppPreferences;

import com.belderia.browser.ui.MoreSettingsActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final MoreSettingsActivity activity;

    public ConfirmClickListener(MoreSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BuildersKt.launch(activity, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SaveAdHostsCoroutine(activity, null));
        PopupWindow popupWindow = activity.popupWindow;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The flag is set right after the launch, before the save has run, and whether or not the
        // save later succeeds.
        AppPreferences.instance.setAdblockListUpdated(true);
    }
}
