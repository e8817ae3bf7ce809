package app.browser.tab;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;

/**
 * Interface describing callbacks executed by tabs
 */
public interface BrowserCallbacks {

    void onCreateWindow(Message msg);
    /**
     * The callback must be told when the custom view is dismissed so WebView restores its content.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void onHideCustomView();
    void onLoadUrl(String url);
    void onTabSelected(BrowserTab browser);
    void onClose();
    void onProgressChanged(int progress);
    void onReload();
    void onHome();

}
