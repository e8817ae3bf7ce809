/*
 * Zero-argument task that scrolls the current tab's WebView vertically by that tab's scroll
 * distance and returns Unit; DoubleTapScrollListener posts it after a double tap.
 */
package app.browser.listeners;

import android.webkit.WebView;

import app.browser.tab.BrowserTab;

import com.belderia.browser.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DoubleTapScrollTask extends Lambda<Object> implements Function0<Object> {
    public final MainActivity activity;

    public DoubleTapScrollTask(MainActivity activity) {
        // The 0 passed to Lambda is its arity, matching Function0.
        super(0);
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // getCurrentTab must return a tab; only the tab's browser field is checked for null.
        BrowserTab tab = activity.getCurrentTab();
        WebView webView = tab.browser;
        if (webView != null) {
            webView.scrollBy(0, tab.getScrollDistance());
        }
        return Unit.INSTANCE;
    }
}
