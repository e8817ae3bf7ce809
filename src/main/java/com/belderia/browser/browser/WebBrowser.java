/*
 * A WebView set up at construction with JavaScript, zoom, DOM storage, geolocation and a
 * DownloadHandler. It works with a parent SwipeRefreshLayout: a touch-down turns pull-to-refresh
 * off, and an overscroll clamped at an edge turns it back on unless the disable_swipe_refresh
 * preference is set. It can switch between a fixed desktop user agent with a wide viewport and the
 * platform's default user agent. It reports its window as visible while background media is
 * enabled.
 */
package com.belderia.browser.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.AppPreferences;

import app.browser.tab.DownloadHandler;

public final class WebBrowser extends WebView {
    @Override
    public void onOverScrolled(int newScrollX, int newScrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(newScrollX, newScrollY, clampedX, clampedY);
        // Refresh is re-enabled only when the scroll was clamped at an edge on either axis and the
        // parent is a SwipeRefreshLayout. This undoes the disabling done on touch-down.
        if ((clampedX || clampedY) && this.getParent() instanceof SwipeRefreshLayout) {
            if (!AppPreferences.preferences.getBoolean("disable_swipe_refresh", false)) {
                ((SwipeRefreshLayout)this.getParent()).setEnabled(true);
            }
        }

    }

    public final String getCurrentUrl() {
        // Takes the URL of the history's current entry. It relies on the back/forward list having
        // a current item.
        return this.copyBackForwardList().getItemAtIndex(this.copyBackForwardList().getCurrentIndex()).getUrl();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Each gesture starts by disabling the parent's pull-to-refresh, so scrolling inside the
        // page is not taken as a refresh. onOverScrolled turns it back on once an edge is reached.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = this.getParent();
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout)parent).setEnabled(false);
            }
        }

        // Always reports the event as consumed, whatever the WebView's own handling returned.
        return true;
    }

    // Keeps reporting the window as visible while background media is enabled
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        // With background media on, every visibility change reaches the superclass as VISIBLE, so
        // hiding the window does not look like hiding to the WebView.
        super.onWindowVisibilityChanged(AppPreferences.instance.isEnableBackgroundMedia() ? View.VISIBLE : visibility);
    }

    /**
     * Desktop mode pairs a desktop Chrome user agent with overview mode and a wide viewport, so
     * pages lay out at desktop width. Mobile mode restores the default user agent and turns both
     * flags off.
     */
    public final void setDesktopMode(boolean isDesktop) {
        if (isDesktop) {
            this.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/90.0.4430.85 Safari/537.36");
        } else {
            this.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(this.getContext()));
        }

        this.getSettings().setLoadWithOverviewMode(isDesktop);
        this.getSettings().setUseWideViewPort(isDesktop);
    }

    public WebBrowser(Context context, AttributeSet attr) {
        super(context, attr);
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setSaveEnabled(true);
        this.setDownloadListener(new DownloadHandler(this));
        // Animation and drawing caches are turned off only below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.setAnimationCacheEnabled(false);
            this.setAlwaysDrawnWithCacheEnabled(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Autofill importance is set only from API 26, where the call exists.
            this.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        this.setNetworkAvailable(true);
        WebSettings settings = this.getSettings();
        // JavaScript may open windows and multiple windows are supported. Pages that call
        // window.open then rely on the host to provide the new window.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled through the built-in controls, but the on-screen zoom buttons
        // are hidden.
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setGeolocationEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setNeedInitialFocus(false);
        // Media still needs a user gesture to start playback, even with background media enabled.
        settings.setMediaPlaybackRequiresUserGesture(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
