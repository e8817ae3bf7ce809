package app.browser2;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtilsKt {
    public static final String extractHost(String str) {
        b8.d_2.e(str, "<this>");
        if (!i8.e_2.h(str, "http://", true) && !i8.e_2.h(str, "https://", true)) {
            str = b8.d_2.i("http://", str);
        }
        try {
            String host = new URL(str).getHost();
            b8.d_2.d(host, "URL(host).host");
            if (i8.e_2.i(host, "www.", false, 2)) {
                host = i8.e_2.r(host, "www.", "", false, 4);
            }
            String str2 = host;
            if (i8.e_2.s(host, "m.", true)) {
                return i8.e_2.r(host, "m.", "", false, 4);
            }
            return str2;
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
