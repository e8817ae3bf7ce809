/*
 * A long-press handler that jumps the current tab's page to its bottom; it consumes the press even
 * when the tab has no browser.
 */
package app.browser.listeners;

import android.view.View;
import android.webkit.WebView;

import com.belderia.browser.ui.MainActivity;

import app.browser.tab.BrowserTab;

public final class ScrollToBottomLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public ScrollToBottomLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        BrowserTab currentTab = activity.getCurrentTab();
        WebView webView = currentTab.browser;
        if (webView != null) {
            // getContentHeight is in CSS pixels, so it is scaled by the display density into view
            // pixels. For example, a height of 2000 at density 2.5 scrolls to 5000, and the cast
            // drops any fraction.
            webView.scrollTo(0, (int) (webView.getContentHeight() * currentTab.activity.getResources().getDisplayMetrics().density));
        }
        return true;
    }
}
