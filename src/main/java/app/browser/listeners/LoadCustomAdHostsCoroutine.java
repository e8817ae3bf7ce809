/*
 * Coroutine body that loads the user's custom ad hosts from host/custom_host in the activity's
 * internal files directory and shows them in a RecyclerView. It creates the folder and an empty
 * file when they are missing, reads each non-blank line into an ordered set, stores that set on
 * the activity, and builds a new CustomHostAdapter. It then submits the set as a list and gives
 * the view a divider, the adapter and a linear layout manager. create and invoke each build a
 * fresh instance with the same activity and view, and invoke runs the body at once on the calling
 * thread.
 */
package app.browser.listeners;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.quickaccess.ui.CustomHostAdapter;

import com.belderia.browser.ui.MoreSettingsActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

@DebugMetadata(c = "com.belderia.browser.ui.MoreSettingsActivity$openCustomAdBlockPopup$3", f = "MoreSettingsActivity.kt", l = {}, m = "invokeSuspend")
public final class LoadCustomAdHostsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MoreSettingsActivity activity;
    public final RecyclerView recyclerView;

    // The 2 passed to SuspendLambda is its arity, matching Function2 with a scope and a
    // continuation.
    public LoadCustomAdHostsCoroutine(MoreSettingsActivity activity, RecyclerView recyclerView, Continuation<? super LoadCustomAdHostsCoroutine> continuation) {
        super(2, (Continuation) continuation);
        this.activity = activity;
        this.recyclerView = recyclerView;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // The coroutine machinery uses create to start a new copy bound to completion.
        return (Continuation<Unit>) (Continuation) new LoadCustomAdHostsCoroutine(this.activity, this.recyclerView, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        LoadCustomAdHostsCoroutine coroutine = new LoadCustomAdHostsCoroutine(this.activity, this.recyclerView, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The return value of invokeSuspend is not used; the body never suspends, so it finishes
        // before invoke returns.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // Rethrows if the coroutine was resumed with a failure; a Unit result passes through.
            ResultKt.throwOnFailure(result);
            Objects.requireNonNull(activity);
            // The folder path is the absolute filesDir path with "/host" appended, so a filesDir
            // of /x/files gives /x/files/host.
            File folder = new File(Intrinsics.stringPlus(activity.getFilesDir().getAbsolutePath(), "/host"));
            if (!folder.exists()) {
                // The result of mkdirs is not checked; if the folder cannot be made, the file
                // steps below throw an IOException.
                folder.mkdirs();
            }
            File file = new File(folder, "custom_host");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileInputStream fileInputStream = new FileInputStream(file);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // The LinkedHashSet drops duplicates and keeps first-seen order, so lines a, b, a give
            // [a, b]. Lines are stored as read, not trimmed, so " a" and "a" stay distinct;
            // isBlank skips lines that are empty or whitespace only.
            LinkedHashSet hosts = new LinkedHashSet();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (!StringsKt.isBlank(line)) {
                    hosts.add(line);
                }
            }
            // Closing the BufferedReader also closes the streams it wraps, so the two closes after
            // it have nothing left to do.
            bufferedReader.close();
            inputStreamReader.close();
            fileInputStream.close();
            // customHosts is replaced, not merged, so the activity's set matches the file as it is
            // now.
            activity.customHosts = hosts;
            activity.adapter = new CustomHostAdapter(activity);
            ListAdapter adapter = activity.adapter;
            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            Set customHosts = activity.customHosts;
            Intrinsics.checkNotNullParameter(customHosts, "list");
            // toList copies the set into a new List, so the adapter's list does not change when
            // customHosts changes later.
            adapter.submitList(CollectionsKt.toList(customHosts));
            this.recyclerView.addItemDecoration(new DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL));
            ListAdapter adapter2 = this.activity.adapter;
            if (adapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            recyclerView.setAdapter(adapter2);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked I/O exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown unchanged;
        // the RuntimeException return type only lets a caller write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
