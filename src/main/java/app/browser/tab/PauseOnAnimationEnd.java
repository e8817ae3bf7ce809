/*
 * Pauses a tab once an animation finishes: the tab's own pause runs first, then the WebView's
 * onPause if the tab has a WebView.
 */
package app.browser.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.webkit.WebView;

public final class PauseOnAnimationEnd extends AnimatorListenerAdapter {

    public final BrowserTab tab;

    public PauseOnAnimationEnd(final BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        tab.pause();

        final WebView webView = tab.browser;
        // A null browser skips only the WebView pause; tab.pause() has already run.
        if (webView != null) {
            webView.onPause();
        }

    }
}
