/*
 * Handles WebView download requests by handing the download URL to whichever app can view it,
 * using an ACTION_VIEW intent.
 */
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

        // Only the URL is used; the user agent, content disposition, MIME type and length are
        // ignored, so the intent carries no MIME type, only the parsed URL as its data.
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        final Uri uri = Uri.parse(url);

        intent.setData(uri);
        // Started only when an app can handle the URL, so no ActivityNotFoundException escapes.
        if (intent.resolveActivity(browser.getContext().getPackageManager()) != null) {
            browser.getContext().startActivity(intent);
        }
    }
}
