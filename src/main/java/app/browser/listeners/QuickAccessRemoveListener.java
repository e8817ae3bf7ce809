/*
 * Removes one quick access item after a dialog click. It first submits a copy of the owner's
 * adapter list without the item, so the row disappears at once. It then launches
 * removeQuickAccessCoroutine on the IO dispatcher with the owner, the item and the context. The
 * launch does not wait, so the shorter list is shown before that coroutine runs.
 */
package app.browser.listeners;

import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.ListAdapter;

import app.browser.QuickAccess;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class QuickAccessRemoveListener implements DialogInterface.OnClickListener {
    public final FragmentQuickAccess owner;
    public final QuickAccess item;
    public final Context context;

    public QuickAccessRemoveListener(FragmentQuickAccess owner, QuickAccess item, Context context) {
        this.owner = owner;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(context, "$it");
        ListAdapter adapter = owner.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        List currentList = adapter.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "adapter.currentList");
        List list = new ArrayList(currentList);
        // remove alone already does nothing when the item is absent; either way, only the first
        // equal entry is removed.
        if (list.contains(item)) {
            list.remove(item);
        }
        ListAdapter adapter2 = owner.adapter;
        if (adapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        adapter2.submitList(list);
        // Dispatchers.IO runs the removal off the main thread; the adapter list above was changed
        // on the click thread beforehand.
        BuildersKt.launch(owner, Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2) (scope, cont) -> RemoveQuickAccessCoroutineKt.removeQuickAccessCoroutine(owner, item, context, (Continuation) cont));
    }
}
