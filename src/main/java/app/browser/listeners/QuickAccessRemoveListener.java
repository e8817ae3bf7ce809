package app.browser.listeners;

import android.content.Context;
import android.content.DialogInterface;

import androidx.recyclerview.widget.ListAdapter;

import app.browser.QuickAccess;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Dispatchers;

/**
 * Dialog handler that takes a quick-access item out of the shown list, then passes owner, item and
 * context to RemoveQuickAccessCoroutine.
 */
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
        FragmentQuickAccess owner = this.owner;
        QuickAccess item = this.item;
        Context it = this.context;

        Intrinsics.e(owner, "this$0");
        Intrinsics.e(item, "$item");
        Intrinsics.e(it, "$it");
        ListAdapter adapter = owner.adapter;
        if (adapter == null) {
            Intrinsics.j("adapter");
            throw null;
        }
        List currentList = adapter.t.f;
        Intrinsics.d(currentList, "adapter.currentList");
        // A copy is submitted because the adapter ignores a resubmitted instance of its own list.
        List list = new ArrayList(currentList);
        if (list.contains(item)) {
            list.remove(item);
        }
        ListAdapter adapter2 = owner.adapter;
        if (adapter2 == null) {
            Intrinsics.j("adapter");
            throw null;
        }
        adapter2.submitList(list);
        // The item has already left the shown list when RemoveQuickAccessCoroutine is handed off
        // here.
        f.k_2.a(owner, Dispatchers.b, 0, new RemoveQuickAccessCoroutine(owner, item, it, null), 2, null);
    }
}
