/*
 * Declares the callbacks a tab uses to hand window creation, fullscreen views, new tabs, close
 * requests, page-load events and home-page changes back to its host.
 */
package app.browser.tab;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Interface describing callbacks executed by tabs
 */
public interface BrowserCallbacks {

    void onCreateWindow(Message msg);
    void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback);
    void exitFullscreen();
    void openIntentUrl(String url);
    void openNewTab(String url);
    void attachTabView(BrowserTab tab);
    /**
     * The tab to close is identified by its view id rather than by the BrowserTab object.
     */
    void onTabCloseRequested(int viewId);
    void onPageLoadStarted();
    void removeHomeFragment();
    void showHomePage();
    void onBlankPage();

}
