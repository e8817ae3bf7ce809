package app.browser.tab;

import android.view.View;

import app.browser.listeners.FragmentQuickAccess;

import com.belderia.browser.ui.MainActivity;

/**
 * One listener class for two buttons, like FocusChangeListener: type 0 is a tab's refresh button
 * and reloads the tab, type 1 the home page's copy button and copies its address box.
 */
public final class ToolbarClickListener implements View.OnClickListener {

    public final Object owner;

    public final int type;

    public ToolbarClickListener(final BrowserTab tab) {
        this.owner = tab;
        this.type = 0;
    }

    public ToolbarClickListener(final FragmentQuickAccess fragment) {
        this.owner = fragment;
        this.type = 1;
    }

    @Override
    public void onClick(final View view) {
        if (type == 0) {
            ((BrowserTab) owner).reload();
        } else {
            final FragmentQuickAccess fragment = (FragmentQuickAccess) owner;
            ((MainActivity) fragment.requireActivity()).copyToClipboard(fragment.getBinding().addressBar.getText().toString());
        }
    }
}
