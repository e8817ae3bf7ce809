/*
 * A click handler whose actionType picks the action. 0 scrolls the current tab's page up by the
 * tab's scroll distance. 1 loads about:blank in the current tab and notifies its callbacks. Any
 * other value opens the main drawer from its end side.
 */
package app.browser.listeners;

import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;

import com.belderia.browser.databinding.ActivityMainBinding;

import com.belderia.browser.ui.MainActivity;

import app.browser.tab.BrowserCallbacks;
import app.browser.tab.BrowserTab;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int actionType;
    public final MainActivity activity;

    public ToolbarClickListener(MainActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                BrowserTab currentTab = activity.getCurrentTab();
                WebView webView = currentTab.browser;
                if (webView != null) {
                    // The distance is negated so the page moves up; for example, a distance of 600
                    // scrolls by -600.
                    webView.scrollBy(0, -currentTab.getScrollDistance());
                    return;
                }
                return;
            case 1:
                BrowserTab tab = activity.getCurrentTab();
                // Marks the tab as showing the blank page; browserCallbacks is told only after the load
                // has been started.
                tab.blankPage = true;
                WebView tabWebView = tab.browser;
                if (tabWebView != null) {
                    tabWebView.loadUrl("about:blank");
                }
                BrowserCallbacks browserCallbacks = tab.browserCallbacks;
                if (browserCallbacks != null) {
                    browserCallbacks.onBlankPage();
                    return;
                }
                return;
            default:
                // binding is a late-initialized property, so clicking before the activity sets it
                // throws UninitializedPropertyAccessException.
                ActivityMainBinding binding = activity.binding;
                if (binding != null) {
                    // GravityCompat.END is the right edge in left-to-right layouts and the left
                    // edge in right-to-left ones.
                    binding.drawerLayout.openDrawer(GravityCompat.END);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
        }
    }
}
