/*
 * Tests the favicon helpers under Robolectric. extractHost reduces a URL or bare host to its host,
 * the letter-icon chrome client stores a received icon that the test reads back by host, and a PNG
 * written into a chosen cache folder is read back.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaviconFileUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void extractHostDropsWwwAndMobilePrefixes() {
        assertEquals("site.test", UrlUtilsKt.extractHost("https://www.site.test/a"));
        assertEquals("site.test", UrlUtilsKt.extractHost("m.site.test"));
        // Input that can't be parsed gives null rather than throwing.
        assertNull(UrlUtilsKt.extractHost("[bad"));
    }

    /**
     * The WebView argument is null because only the icon and the URL given to the client are used
     * here.
     */
    private Bitmap receive(String url, Bitmap icon) {
        new FaviconFileUtils.LetterIconChromeClient(context, url).onReceivedIcon(null, icon);
        return FaviconFileUtils.INSTANCE.readFaviconBitmap(context, UrlUtilsKt.extractHost(url));
    }

    @Test
    public void missingOrTinyIconBecomesLetterIconAndBigIconIsKept() {
        Bitmap letter = receive("https://www.one.test/page", null);
        assertEquals(60, letter.getWidth());
        // An 8-pixel icon is too small to keep, so a 60-pixel letter icon is stored in its place.
        assertEquals(60, receive("two.test", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)).getHeight());
        assertEquals(64, receive("three.test", Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)).getWidth());
    }

    @Test
    public void cachedBitmapIsReadFromTheCallersFolderWhenTheDefaultIsNotAsked() throws Exception {
        File own = new File(context.getCacheDir(), "own");
        own.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(own, "a.test"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file is found under the cache folder "own" passed as "/own", and the stored 8x8
        // bitmap comes back at width 8.
        assertEquals(8, FaviconFileUtils.readCachedBitmap(FaviconFileUtils.INSTANCE, context, "a.test", "/own", 0).getWidth());
    }
}
