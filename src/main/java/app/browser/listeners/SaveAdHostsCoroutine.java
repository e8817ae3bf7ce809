/*
 * Coroutine body that saves the custom ad host list held by MoreSettingsActivity's adapter. It
 * writes the list to host/custom_host in internal storage, one host per line in UTF-8, replacing
 * the old file, and then shows the saved toast. The file uses the layout that
 * LoadCustomAdHostsCoroutine reads back. ConfirmClickListener launches it on the main dispatcher.
 * create and invoke each make a fresh instance for the same activity, and invoke runs the body at
 * once. Any failure, including a checked IOException, is rethrown unchanged.
 */
package app.browser.listeners;

import android.widget.Toast;

import androidx.recyclerview.widget.ListAdapter;

import app.browser.tab.AdBlocker;

import com.belderia.browser.R;
import com.belderia.browser.ui.MoreSettingsActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

@DebugMetadata(c = "com.belderia.browser.ui.MoreSettingsActivity$showSaveDialog$1$1", f = "MoreSettingsActivity.kt", l = {}, m = "invokeSuspend")
public final class SaveAdHostsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoreSettingsActivity activity;

    public SaveAdHostsCoroutine(MoreSettingsActivity activity, Continuation<? super SaveAdHostsCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new SaveAdHostsCoroutine(this.activity, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        SaveAdHostsCoroutine coroutine = new SaveAdHostsCoroutine(this.activity, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Rethrows if resumed with a failure; a Unit result passes through.
            ResultKt.throwOnFailure(result);
            ListAdapter adapter = this.activity.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // The saved hosts are exactly the adapter's current rows, in display order.
            List hosts = adapter.getCurrentList();
            Intrinsics.checkNotNullExpressionValue(hosts, "adapter.currentList");
            // Every host in the list joins the in-memory AdBlocker.adHosts before the file is written.
            AdBlocker.adHosts.addAll(hosts);
            String path = Intrinsics.stringPlus(activity.getFilesDir().getAbsolutePath(), "/host");
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "custom_host");
            // Opening with append false truncates any existing file, so hosts removed from the
            // list are also gone from the file.
            FileOutputStream fileOutputStream = new FileOutputStream(file, false);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charsets.UTF_8);
            // DEFAULT_BUFFER_SIZE is Kotlin's standard 8 KB I/O buffer.
            BufferedWriter writer = new BufferedWriter(outputStreamWriter, ConstantsKt.DEFAULT_BUFFER_SIZE);
            try {
                Iterator it = hosts.iterator();
                while (it.hasNext()) {
                    String host = (String) it.next();
                    // Each host gets a trailing newline, so hosts a and b become "a\nb\n"; an
                    // empty list leaves an empty file.
                    writer.write(Intrinsics.stringPlus(host, "\n"));
                }
            } catch (Throwable e) {
                // On a write failure the writer is passed with the exception to closeFinally, and the
                // original exception still propagates.
                try {
                    throw e;
                } finally {
                    // closeFinally closes the writer, and if closing also fails, it adds that
                    // error to e as a suppressed exception.
                    CloseableKt.closeFinally(writer, e);
                }
            }
            // With a null cause closeFinally just closes the writer, which flushes the buffered
            // text to the file before the toast reports the save.
            CloseableKt.closeFinally(writer, null);
            String message = this.activity.getString(R.string.saved);
            Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.saved)");
            // Toast.makeText must run on a thread with a Looper, which the main-dispatcher launch
            // provides.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked I/O exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original Throwable is thrown as it is; the
        // RuntimeException return type lets the caller write throw sneakyThrow(...) to satisfy the
        // compiler.
        throw (T) thrown;
    }
}
