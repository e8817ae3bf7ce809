/*
 * A long-click handler whose actionType picks the action. With 0, it decides whether to consume
 * the press while auto-scrolling is on. Any other value scrolls the current tab's page to the top
 * and consumes the press.
 */
package app.browser.listeners;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.belderia.browser.ui.MainActivity;

import app.browser.AppPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarLongClickListener implements View.OnLongClickListener {
    public final int actionType;
    public final MainActivity activity;

    public ToolbarLongClickListener(MainActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        switch (this.actionType) {
            case 0:
                // Case 0 consumes the press only when autoScrolling is on and disable_long_click
                // is true, which is also its value when unset. Otherwise it returns false, so the
                // press counts as not handled.
                if (activity.autoScrolling) {
                    SharedPreferences sharedPreferences = AppPreferences.preferences;
                    // Reading the preferences before they have been loaded throws instead of
                    // falling back to a default.
                    if (sharedPreferences == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("preferences");
                        throw null;
                    } else if (sharedPreferences.getBoolean("disable_long_click", true)) {
                        return true;
                    }
                }
                return false;
            default:
                WebView webView = activity.getCurrentTab().browser;
                if (webView != null) {
                    // true is returned whether or not the tab has a browser to scroll.
                    webView.scrollTo(0, 0);
                    return true;
                }
                return true;
        }
    }
}
