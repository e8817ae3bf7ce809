/*
 * Binds the main toolbar from a LinearLayout root: five image buttons and one TextView for the tab
 * count. ContentMainBinding calls bind with the main_toolbar view.
 */
package com.belderia.browser.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belderia.browser.R;

/** View binding for res/layout/main_toolbar.xml. */
public final class MainToolbarBinding {
    private final LinearLayout rootView;

    public final ImageView imgBookmarks;

    public final ImageView imgHome;

    public final ImageView imgSearch;

    public final ImageView imgSettings;

    public final ImageView imgTabs;

    public final TextView txtTabsCount;

    private MainToolbarBinding(LinearLayout rootView, ImageView imgBookmarks, ImageView imgHome, ImageView imgSearch,
            ImageView imgSettings, ImageView imgTabs, TextView txtTabsCount) {
        this.rootView = rootView;
        this.imgBookmarks = imgBookmarks;
        this.imgHome = imgHome;
        this.imgSearch = imgSearch;
        this.imgSettings = imgSettings;
        this.imgTabs = imgTabs;
        this.txtTabsCount = txtTabsCount;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Only the cast can throw for a non-LinearLayout root, since missing ids just leave fields
     * null. With a null root, the cast passes and the first findViewById throws
     * NullPointerException.
     */
    public static MainToolbarBinding bind(View rootView) {
        return new MainToolbarBinding((LinearLayout) rootView,
                rootView.findViewById(R.id.imgBookmarks),
                rootView.findViewById(R.id.imgHome),
                rootView.findViewById(R.id.imgSearch),
                rootView.findViewById(R.id.imgSettings),
                rootView.findViewById(R.id.imgTabs),
                rootView.findViewById(R.id.txtTabsCount));
    }
}
