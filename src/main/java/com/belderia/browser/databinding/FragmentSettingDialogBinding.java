/*
 * Holds a root and a recyclerView. Per the class comment, the root of this layout is the
 * RecyclerView itself, so both fields name the same view. The public constructor is the only way
 * to create it.
 */
package com.belderia.browser.databinding;

import androidx.recyclerview.widget.RecyclerView;

/** View binding for res/layout/fragment_setting_dialog.xml, whose root is the RecyclerView. */
public final class FragmentSettingDialogBinding {
    private final RecyclerView rootView;

    public final RecyclerView recyclerView;

    public FragmentSettingDialogBinding(RecyclerView rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRoot() {
        return rootView;
    }
}
