package app.browser.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.belderia.browser.R;
import com.belderia.browser.ui.MainActivity;

import app.browser.tab.AdBlocker;
import app.browser.tab.BrowserTab;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

/**
 * Dialog button handler: blocks the given host at once, appends it to the custom host file in the
 * app files directory, then reloads the current tab.
 */
public final class HostAddClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String host;

    public HostAddClickListener(MainActivity mainActivity, String str) {
        this.activity = mainActivity;
        this.host = str;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            MainActivity mainActivity = this.activity;
            final String str = this.host;
            int i2 = MainActivity.currentTabIndex;
            Intrinsics.checkNotNullParameter(mainActivity, "this$0");
            Intrinsics.checkNotNullParameter(str, "$host");
            AdBlocker adBlocker = AdBlocker.INSTANCE;
            Context applicationContext = mainActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
            Intrinsics.checkNotNullParameter(applicationContext, "context");
            Intrinsics.checkNotNullParameter(str, "host");
            // The host enters the in-memory list before the file write, so it stays blocked for
            // this session even if the write below throws.
            AdBlocker.adHosts.add(str);
            Intrinsics.checkNotNullParameter(applicationContext, "context");
            Intrinsics.checkNotNullParameter(str, "host");
            Intrinsics.checkNotNullParameter(applicationContext, "context");
            Intrinsics.checkNotNullParameter("/host", "folderPath");
            Intrinsics.checkNotNullParameter("custom_host", "name");
            String plus = Intrinsics.stringPlus(applicationContext.getFilesDir().getAbsolutePath(), "/host");
            File file = new File(plus);
            // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
            // constructor throws instead.
            if (!file.exists()) {
                file.mkdirs();
            }
            File file2 = new File(file, "custom_host");
            // Append mode keeps earlier entries and adds one line per confirmed host; a host added
            // twice is written twice.
            FileOutputStream fileOutputStream = new FileOutputStream(file2, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
            // An OutputStreamWriter is never a BufferedWriter, so this always wraps it in an
            // 8192-char buffer.
            BufferedWriter bufferedWriter = ((Object) outputStreamWriter) instanceof BufferedWriter ? (BufferedWriter) (Object) outputStreamWriter : new BufferedWriter(outputStreamWriter, 8192);
            try {
                ((BufferedWriter) bufferedWriter).append(str + "\n");
            } catch (Throwable th) {
                // Closes the writer while keeping the write failure as the primary exception, then
                // rethrows it.
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(bufferedWriter, th);
                    throw th2;
                }
            }
            // Closing flushes the buffered line; without it the host would never reach the file.
            CloseableKt.closeFinally(bufferedWriter, null);
            String string = applicationContext.getString(R.string.added);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.added)");
            Intrinsics.checkNotNullParameter(applicationContext, "<this>");
            Toast.makeText(applicationContext, string, 0).show();
            BrowserTab currentTab = mainActivity.getCurrentTab();
            Intrinsics.checkNotNullParameter(str, "adHost");
            // The tab's blocked-host list is emptied before the reload.
            currentTab.blockedHosts.clear();
            Intrinsics.checkNotNullParameter(str, "host");
            AdBlocker.adHosts.add(str);
            currentTab.reload();
        } catch (Throwable th) {
            // Rethrows any failure, including the checked IOException from the file write, to the
            // dialog's caller.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions from writing the host file without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
