/*
 * Binds the main content layout: the collapsible toolbar container, the frame container and the
 * toolbar. The toolbar is bound through MainToolbarBinding from its own root view.
 */
package com.belderia.browser.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belderia.browser.R;

import net.cachapa.expandablelayout.ExpandableLayout;

/** View binding for res/layout/content_main.xml. */
public final class ContentMainBinding {
    private final LinearLayout rootView;

    public final ExpandableLayout elToolbar;

    public final FrameLayout frameContainer;

    public final MainToolbarBinding mainToolbar;

    private ContentMainBinding(LinearLayout rootView, ExpandableLayout elToolbar, FrameLayout frameContainer,
            MainToolbarBinding mainToolbar) {
        this.rootView = rootView;
        this.elToolbar = elToolbar;
        this.frameContainer = frameContainer;
        this.mainToolbar = mainToolbar;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ContentMainBinding bind(View rootView) {
        // These lookups are not checked, so either field is null when its id is absent under this
        // root.
        ExpandableLayout elToolbar = rootView.findViewById(R.id.el_toolbar);
        FrameLayout frameContainer = rootView.findViewById(R.id.frameContainer);
        // main_toolbar must exist under this root. If findViewById returns null,
        // MainToolbarBinding.bind throws NullPointerException at its first lookup.
        MainToolbarBinding mainToolbar = MainToolbarBinding.bind(rootView.findViewById(R.id.main_toolbar));
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new ContentMainBinding((LinearLayout) rootView, elToolbar, frameContainer, mainToolbar);
    }
}
