/*
 * Reduces a URL to a bare host, used as a favicon file name, or returns null when java.net.URL
 * cannot parse it.
 */
package app.browser2;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtilsKt {
    public static final String extractHost(String url) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "<this>");
        if (!kotlin.text.StringsKt.startsWith(url, "http://", true) && !kotlin.text.StringsKt.startsWith(url, "https://", true)) {
            url = kotlin.jvm.internal.Intrinsics.stringPlus("http://", url);
        }
        try {
            String host = new URL(url).getHost();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(host, "URL(host).host");
            if (kotlin.text.StringsKt.contains(host, "www.", false)) {
                host = kotlin.text.StringsKt.replace(host, "www.", "", false);
            }
            if (kotlin.text.StringsKt.startsWith(host, "m.", true)) {
                return host.substring(2);
            }
            return host;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
