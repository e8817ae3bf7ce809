/*
 * Responds to a dialog button by blocking a host. It adds the host to the shared AdBlocker.adHosts
 * collection and appends it as one line to the custom_host file under a host folder in the app's
 * files directory. It then shows a short confirmation toast, clears the current tab's blockedHosts
 * and reloads that tab. The file is opened in append mode, so each confirmation adds a new line,
 * even for a host written before. Any exception, checked or not, leaves onClick through
 * sneakyThrow.
 */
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
import kotlin.io.ConstantsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class HostAddClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String host;

    public HostAddClickListener(MainActivity activity, String host) {
        this.activity = activity;
        this.host = host;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        try {
            Intrinsics.checkNotNullParameter(host, "$host");
            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
            AdBlocker.adHosts.add(host);
            // The host folder is created along with any missing parents when it does not exist
            // yet.
            String hostDirPath = Intrinsics.stringPlus(applicationContext.getFilesDir().getAbsolutePath(), "/host");
            File hostDir = new File(hostDirPath);
            if (!hostDir.exists()) {
                hostDir.mkdirs();
            }
            File hostFile = new File(hostDir, "custom_host");
            // true opens the file for appending, so earlier entries are kept.
            FileOutputStream fileOutputStream = new FileOutputStream(hostFile, true);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
            BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter, ConstantsKt.DEFAULT_BUFFER_SIZE);
            // If the write fails, the writer is closed with the failure passed as the cause, and
            // the failure is then rethrown. On success, closeFinally with a null cause closes the
            // writer, which flushes the buffered line to the file.
            try {
                bufferedWriter.append(host + "\n");
            } catch (Throwable writeError) {
                try {
                    throw writeError;
                } catch (Throwable rethrown) {
                    CloseableKt.closeFinally(bufferedWriter, writeError);
                    throw rethrown;
                }
            }
            CloseableKt.closeFinally(bufferedWriter, null);
            String message = applicationContext.getString(R.string.added);
            Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.added)");
            Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
            BrowserTab currentTab = activity.getCurrentTab();
            // The reload runs only after the host is in adHosts and blockedHosts has been emptied,
            // so the reloaded page starts with both in that state.
            currentTab.blockedHosts.clear();
            AdBlocker.adHosts.add(host);
            currentTab.reload();
        } catch (Throwable thrown) {
            // Every failure, including an IOException from the file, is thrown on unchanged rather
            // than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from writing the host file without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
