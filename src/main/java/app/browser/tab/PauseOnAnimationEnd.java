package app.browser.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.webkit.WebView;

public final class PauseOnAnimationEnd extends AnimatorListenerAdapter {

    public final BrowserTab browser;

    public PauseOnAnimationEnd(final BrowserTab browser) { super();
        this.browser = browser;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // The tab is paused first, then its WebView if one exists; a null WebView is skipped.
        browser.pause();

        final WebView webView = browser.browser;
        if (webView != null) {
            webView.onPause();
        }

    }
}
