package app.browser.tab;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.belderia.browser.browser.WebBrowser;

/**
 * Download handler
 */
public final class DownloadHandler implements DownloadListener {

    public final WebBrowser browser;

    public DownloadHandler(final WebBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, final long contentLength) {

        WebBrowser webBrowser = this.browser;
        int classInit = WebBrowser.DEFAULT_MODE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webBrowser, "this$0");

        // Nothing is fetched here; the URL is handed to whichever app handles ACTION_VIEW.
        final Intent intent = new Intent("android.intent.action.VIEW");

        final Uri uri = Uri.parse(url);

        intent.setData(uri);
        // Started only when an app can handle the URL, so no ActivityNotFoundException escapes.
        if (intent.resolveActivity(webBrowser.getContext().getPackageManager()) != null) {
            webBrowser.getContext().startActivity(intent);
        }
    }
}
