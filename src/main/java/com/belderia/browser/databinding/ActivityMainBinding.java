/*
 * Binds the main activity's layout, whose root is a DrawerLayout. That view serves as both the
 * root and the drawerLayout field. The content area is bound through ContentMainBinding, which
 * binds the toolbar in turn.
 */
package com.belderia.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belderia.browser.R;

/** View binding for res/layout/activity_main.xml. */
public final class ActivityMainBinding {
    private final DrawerLayout rootView;

    public final DrawerLayout drawerLayout;

    public final ContentMainBinding mainLayout;

    private ActivityMainBinding(DrawerLayout rootView, DrawerLayout drawerLayout, ContentMainBinding mainLayout) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
        this.mainLayout = mainLayout;
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent means nothing is attached here; the root joins the screen only when the
        // caller adds it, for example with setContentView.
        return bind(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static ActivityMainBinding bind(View rootView) {
        ContentMainBinding mainLayout = ContentMainBinding.bind(rootView.findViewById(R.id.main_layout));
        // bind throws ClassCastException if the given view is not a DrawerLayout.
        DrawerLayout drawerLayout = (DrawerLayout) rootView;
        return new ActivityMainBinding(drawerLayout, drawerLayout, mainLayout);
    }
}
