/*
 * Starts loading search suggestions when a view gains focus, for either a browser tab or a
 * quick-access fragment. The constructor used fixes type as 0 for a tab or 1 for the fragment.
 * onFocusChange switches on that type to cast owner back and launch the matching suggestion
 * coroutine. Losing focus does nothing.
 */
package app.browser.tab;

import android.view.View;

import app.browser.listeners.FragmentQuickAccess;
import app.browser.listeners.SearchSuggestionCoroutineKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final Object owner;

    /**
     * 0 means owner is a BrowserTab; any other value takes the default branch, which casts owner
     * to FragmentQuickAccess.
     */
    public final int type;

    public FocusChangeListener(final FragmentQuickAccess fragment) {

        this.owner = fragment;
        this.type = 1;
    }

    public FocusChangeListener(final BrowserTab tab) {
        this.owner = tab;
        this.type = 0;
    }

    @Override
    public final void onFocusChange(View v, final boolean hasFocus) {

        switch (type) {

            case 0: {

                final BrowserTab tab = (BrowserTab) owner;
                if (hasFocus) {
                    // Tab suggestions run on GlobalScope with the IO dispatcher, so the job is not
                    // bound to any scope of the tab.
                    BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, (Function2) (scope, cont) -> SearchSuggestionLoaderKt.searchSuggestionLoader(tab, (Continuation) cont));
                }
                return;
            }

            default: {

                final FragmentQuickAccess fragmentQuickAccess = (FragmentQuickAccess) owner;
                if (hasFocus) {
                    // The fragment serves as the CoroutineScope here, so the job runs in that
                    // scope's context; EmptyCoroutineContext adds nothing to it.
                    BuildersKt.launch(fragmentQuickAccess, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) (scope, cont) -> SearchSuggestionCoroutineKt.searchSuggestionCoroutine(fragmentQuickAccess, (Continuation) cont));
                }
            }
        }

    }
}
