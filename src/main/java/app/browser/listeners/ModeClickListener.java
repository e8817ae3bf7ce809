/*
 * Click handler whose action is fixed by the mode given at construction. Mode 0 puts the owner's
 * full quickAccessList back into its adapter and does nothing when there is no adapter yet. Any
 * other mode launches searchSuggestionCoroutine in the owner's coroutine scope without waiting for
 * it.
 */
package app.browser.listeners;

import android.view.View;

import androidx.recyclerview.widget.ListAdapter;

import app.browser.QuickAccess;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ModeClickListener implements View.OnClickListener {
    public final int mode;
    public final FragmentQuickAccess owner;

    public ModeClickListener(FragmentQuickAccess owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                ListAdapter adapter = owner.adapter;
                if (adapter != null) {
                    List<QuickAccess> quickAccessList = owner.quickAccessList;
                    if (quickAccessList == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("quickAccessList");
                        throw null;
                    }
                    // The list object itself is submitted, and ListAdapter ignores a submit of the
                    // instance it already holds.
                    adapter.submitList(quickAccessList);
                }
                return;
            default:
                BuildersKt.launch(owner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) (scope, cont) -> SearchSuggestionCoroutineKt.searchSuggestionCoroutine(owner, (Continuation) cont));
                return;
        }
    }
}
