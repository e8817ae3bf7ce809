package app.browser.tab;

import android.view.View;

import app.browser.listeners.FragmentQuickAccess;
import app.browser.listeners.SearchSuggestionCoroutine;

import coroutine.context.CoroutineContext;

/**
 * One listener class for two owners; type records which one, and only the constructors set it.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {

    public final Object owner;

    public final int type;

    public FocusChangeListener(final FragmentQuickAccess fragment) {

        this.owner = fragment;
        this.type = 1;
    }

    public FocusChangeListener(final BrowserTab browser) {
        this.owner = browser;
        this.type = 0;
    }



    @Override
    public final void onFocusChange(View v, final boolean hasFocus) {

        // Owner is cast by type: 0 means BrowserTab, any other value FragmentQuickAccess.
        switch (type) {

            case 0: {

                final BrowserTab tab = (BrowserTab) owner;
                b8.d_2.e(tab, "this$0");
                // Suggestions load only when focus is gained; losing focus does nothing.
                if (hasFocus) {
                    f.k_2.a(j8.o0_2.q, j8.e0_2.b, 0, new SearchSuggestionLoader(tab, null), 2, null);
                }
                return;
            }

            default: {

                final FragmentQuickAccess fragmentQuickAccess = (FragmentQuickAccess) owner;
                int defaultValue = FragmentQuickAccess.DEFAULT_VALUE;
                b8.d_2.e(fragmentQuickAccess, "this$0");
                if (hasFocus) {
                    f.k_2.a(fragmentQuickAccess, (CoroutineContext) null, 0, new SearchSuggestionCoroutine(fragmentQuickAccess, null), 3, null);
                }
            }
        }

    }
}
