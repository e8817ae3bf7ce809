package app.browser2;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtilsKt {
    public static final String extractHost(String str) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(str, "<this>");
        if (!kotlin.text.StringsKt.startsWith(str, "http://", true) && !kotlin.text.StringsKt.startsWith(str, "https://", true)) {
            str = kotlin.jvm.internal.Intrinsics.stringPlus("http://", str);
        }
        try {
            String host = new URL(str).getHost();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(host, "URL(host).host");
            if (kotlin.text.StringsKt.contains(host, "www.", false)) {
                host = kotlin.text.StringsKt.replace(host, "www.", "", false);
            }
            String str2 = host;
            if (kotlin.text.StringsKt.startsWith(host, "m.", true)) {
                return host.substring(2);
            }
            return str2;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
