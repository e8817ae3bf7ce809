/*
 * Fetches a site's favicon by loading its URL in an off-screen WebView and saving the icon the
 * WebView reports as a PNG under the app's files folder, named by host. downloadFavicon launches
 * LoadFaviconTask on the main dispatcher. The task builds the WebView and hands the original URL
 * to LetterIconChromeClient, whose onReceivedIcon writes the file, drawing a colored letter tile
 * when the icon is missing or small. readFaviconBitmap reads those files back, readCachedBitmap
 * reads from cache folders, and getStorageFile builds both paths.
 */
package app.browser2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belderia.browser.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.NoSuchElementException;

public final class FaviconFileUtils {
    /**
     * Shared instance; readCachedBitmap is static and takes it as an explicit first argument.
     */
    public static final FaviconFileUtils INSTANCE = new FaviconFileUtils();

    /**
     * Coroutine body that starts a page load and returns without waiting, leaving all icon
     * handling to the WebView callbacks.
     */
    @kotlin.coroutines.jvm.internal.DebugMetadata(c = "com.belderia.browser.utils.FileUtils$loadFavicon$1", f = "FileUtils.kt", l = {}, m = "invokeSuspend")
    public static final class LoadFaviconTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
        public final Context context;
        public final String url;

        public LoadFaviconTask(Context context, String url, kotlin.coroutines.Continuation continuation) {
            super(2, continuation);
            this.context = context;
            this.url = url;
        }

        @Override
        public final Object invokeSuspend(Object result) {
            kotlin.ResultKt.throwOnFailure(result);
            // A new WebView is made on each run; downloadFavicon launches this on the main
            // dispatcher, where Android requires a WebView to be built.
            WebView webView = new WebView(this.context);
            webView.setWebViewClient(new FaviconWebViewClient());
            // The chrome client gets the URL as passed in, not pageUrl; extractHost adds its own
            // scheme when needed.
            webView.setWebChromeClient(new LetterIconChromeClient(this.context, this.url));
            String pageUrl = this.url;
            if (!(pageUrl == null || kotlin.text.StringsKt.isBlank(pageUrl)) && !kotlin.text.StringsKt.startsWith(pageUrl, "http", false)) {
                pageUrl = kotlin.jvm.internal.Intrinsics.stringPlus("http://", pageUrl);
            }
            webView.loadUrl(String.valueOf(pageUrl));
            return kotlin.Unit.INSTANCE;
        }

        @Override
        public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> continuation) {
            return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new LoadFaviconTask(this.context, this.url, continuation);
        }

        @Override
        public Object invoke(Object scope, Object completion) {
            // Makes a new task for the completion and runs its body at once with Unit; the scope
            // argument is ignored.
            return new LoadFaviconTask(this.context, this.url, (kotlin.coroutines.Continuation) completion).invokeSuspend(kotlin.Unit.INSTANCE);
        }
    }

    public static final class FaviconWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Returning false keeps every navigation, redirects included, inside this WebView.
            return false;
        }
    }

    /**
     * Saves the icon under the URL it was built with, not the page the WebView ends on, so a
     * redirect still files it under the requested host.
     */
    public static final class LetterIconChromeClient extends WebChromeClient {
        public final Context context;
        public final String url;

        public LetterIconChromeClient(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
            Context context = this.context;
            String url = this.url;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
            if (!kotlin.text.StringsKt.isBlank(url) && !kotlin.jvm.internal.Intrinsics.areEqual(url, "about:blank")) {
                // A null host, from a URL that java.net.URL cannot parse, means nothing is saved;
                // blank URLs and about:blank are skipped above.
                String host = UrlUtilsKt.extractHost(url);
                if (host != null) {
                    // Same folder that getStorageFile(context, "/favicon", host, false) resolves,
                    // so readFaviconBitmap finds the file by host name.
                    File folder = new File(kotlin.jvm.internal.Intrinsics.stringPlus(context.getFilesDir().getAbsolutePath(), "/favicon"));
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    File iconFile = new File(folder, host);
                    // An existing file is kept when the new icon is under 4096 bytes; for an
                    // ARGB_8888 icon that means smaller than 32x32, since 32x32x4 is exactly 4096.
                    // A null icon does not stop here, so an existing file is overwritten by a
                    // letter tile.
                    if (iconFile.exists() && bitmap != null && bitmap.getByteCount() < 4096) {
                        return;
                    }
                    // Missing or too small icon: draw the host's first letter on a random color instead
                    if (bitmap == null || bitmap.getByteCount() < 4096) {
                        Context applicationContext = context.getApplicationContext();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
                        // Inclusive range, so six values, one per color in the chain below; an
                        // IllegalArgumentException from the draw is rethrown as
                        // NoSuchElementException.
                        kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(0, 5);
                        kotlin.random.Random.Default random = kotlin.random.Random.Default;
                        int colorIndex;
                        try {
                            colorIndex = kotlin.random.RandomKt.nextInt(random, range);
                        } catch (IllegalArgumentException e) {
                            throw new NoSuchElementException(e.getMessage());
                        }
                        // Draws 0 to 5 pick one of six colors; any other value falls back to
                        // opaque black.
                        int color = colorIndex != 0 ? colorIndex != 1 ? colorIndex != 2 ? colorIndex != 3 ? colorIndex != 4 ? colorIndex != 5 ? Color.BLACK : androidx.core.content.ContextCompat.getColor(applicationContext, R.color.violet) : androidx.core.content.ContextCompat.getColor(applicationContext, R.color.yellow) : androidx.core.content.ContextCompat.getColor(applicationContext, R.color.orange) : androidx.core.content.ContextCompat.getColor(applicationContext, R.color.red) : androidx.core.content.ContextCompat.getColor(applicationContext, R.color.green) : androidx.core.content.ContextCompat.getColor(applicationContext, R.color.main_blue);
                        char letter = Character.toUpperCase(host.charAt(0));
                        // The tile is a fixed 60x60 pixels while the text size scales with
                        // density, e.g. density 2.0 gives 14 x 2.0 + 0.5 = 28.5 px.
                        Bitmap image = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(image);
                        Paint paint = new Paint();
                        paint.setColor(color);
                        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                        paint.setTextSize((Resources.getSystem().getDisplayMetrics().density * 14.0f) + 0.5f);
                        paint.setAntiAlias(true);
                        paint.setTextAlign(Paint.Align.CENTER);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                        // Fills the whole tile with the chosen color, corners rounded by 12 px.
                        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight()), 12.0f, 12.0f, paint);
                        // The letter is drawn in white so it stands out from the fill.
                        paint.setColor(Color.WHITE);
                        int width = canvas.getWidth() / 2;
                        float height = (float) (canvas.getHeight() / 2);
                        float descent = paint.descent();
                        // The letter is centered on x = 30, y = 30, from integer halves of 60. Its
                        // baseline is the center minus the mean of ascent (negative) and descent;
                        // with ascent -26 and descent 7 it is 30 + 9.5 = 39.5, cut to 39.
                        canvas.drawText(String.valueOf(letter), (float) width, (float) ((int) (height - ((paint.ascent() + descent) / 2.0f))), paint);
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(image, "image");
                        // The tile replaces the icon so that the write below stores it.
                        bitmap = image;
                    }
                    // Android ignores the quality value for lossless PNG, so the 80 has no effect.
                    try (FileOutputStream out = new FileOutputStream(iconFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
                    } catch (IOException e) {
                        Log.e("===FileUtils", "file not found");
                    }
                }
            }
        }
    }

    /**
     * Reads <filesDir>/favicon/<name>, where onReceivedIcon stores icons by host. Returns null for
     * a null or blank name, for a file that cannot be opened, or for data BitmapFactory cannot
     * decode. Resolving the path creates the folder if it is absent.
     */
    public Bitmap readFaviconBitmap(Context context, String name) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        Bitmap bitmap = null;
        if (name == null || kotlin.text.StringsKt.isBlank(name)) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(getStorageFile(context, "/favicon", name, false))) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // no stored favicon for this name
        }
        return bitmap;
    }

    /**
     * When bit 4 of mask is set, the path argument is replaced by "/history_favicon": mask 4
     * ignores path, while mask 0 uses it. Reads from the cache directory and logs the name when
     * the file cannot be opened. A null or blank name returns null without touching disk.
     */
    public static Bitmap readCachedBitmap(FaviconFileUtils faviconFileUtils, Context context, String name, String path, int mask) {
        String folderPath;
        if ((mask & 4) != 0) {
            folderPath = "/history_favicon";
        } else {
            folderPath = path;
        }
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(folderPath, "path");
        Bitmap bitmap = null;
        if (name != null && !kotlin.text.StringsKt.isBlank(name)) {
            try (FileInputStream in = new FileInputStream(faviconFileUtils.getStorageFile(context, folderPath, name, true))) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                Log.e("===FileUtils", kotlin.jvm.internal.Intrinsics.stringPlus("file not found: ", name));
            }
        }
        return bitmap;
    }

    /**
     * Returns at once; the task runs in GlobalScope on the main dispatcher, so no screen's
     * lifetime bounds it, and nothing here waits for it or cancels it.
     */
    public void downloadFavicon(Context context, String url) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.GlobalScope.INSTANCE, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT, new LoadFaviconTask(context, url, null));
    }

    /**
     * Joins the cache or files directory path with folderPath as plain text, so folderPath needs
     * its leading slash, e.g. "/favicon". The folder is created if missing, even for reads, but
     * the returned file itself is not created.
     */
    public File getStorageFile(Context context, String folderPath, String name, boolean fromCache) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(folderPath, "folderPath");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
        String path = (fromCache ? context.getCacheDir() : context.getFilesDir()).getAbsolutePath() + folderPath;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, name);
    }
}
