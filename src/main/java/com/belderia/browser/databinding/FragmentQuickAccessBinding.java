/*
 * Gives typed access to the home page views and the auto-scroll controls through one class.
 * inflate creates the fragment layout and binds it. bind alone can wrap any root, so a caller uses
 * only the fields its root holds and must allow for null in the rest.
 */
package com.belderia.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belderia.browser.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * View binding for res/layout/fragment_quick_access.xml (the home page: rvQuickAccess, addressBar,
 * imgCopyText, imgRefresh), also used by MainActivity on its own root for the auto-scroll controls
 * of content_main.xml (fabStart, sbSpeed, imgPageUp, imgPageDown). bind(View) looks every id up
 * under the given root and leaves a field null when that view is not under it.
 */
public final class FragmentQuickAccessBinding {
    private final View rootView;

    public final AutoCompleteTextView addressBar;

    public final FloatingActionButton fabStart;

    public final ImageView imgCopyText;

    public final ImageView imgPageDown;

    public final ImageView imgPageUp;

    public final ImageView imgRefresh;

    public final RecyclerView rvQuickAccess;

    public final DiscreteSeekBar sbSpeed;

    private FragmentQuickAccessBinding(View rootView, AutoCompleteTextView addressBar, FloatingActionButton fabStart,
            ImageView imgCopyText, ImageView imgPageDown, ImageView imgPageUp, ImageView imgRefresh,
            RecyclerView rvQuickAccess, DiscreteSeekBar sbSpeed) {
        this.rootView = rootView;
        this.addressBar = addressBar;
        this.fabStart = fabStart;
        this.imgCopyText = imgCopyText;
        this.imgPageDown = imgPageDown;
        this.imgPageUp = imgPageUp;
        this.imgRefresh = imgRefresh;
        this.rvQuickAccess = rvQuickAccess;
        this.sbSpeed = sbSpeed;
    }

    public View getRoot() {
        return rootView;
    }

    public static FragmentQuickAccessBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToParent false even when attaching, then added by hand; a non-null
        // parent still supplies layout params. A null parent with attachToParent true throws
        // NullPointerException at addView.
        View root = inflater.inflate(R.layout.fragment_quick_access, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentQuickAccessBinding bind(View rootView) {
        // Arguments follow the constructor's parameter order. Four of them are ImageView lookups,
        // so swapping two, such as imgPageUp and imgPageDown, still compiles but binds each field
        // to the other button.
        return new FragmentQuickAccessBinding(rootView,
                rootView.findViewById(R.id.address_bar),
                rootView.findViewById(R.id.fabStart),
                rootView.findViewById(R.id.imgCopyText),
                rootView.findViewById(R.id.imgPageDown),
                rootView.findViewById(R.id.imgPageUp),
                rootView.findViewById(R.id.imgRefresh),
                rootView.findViewById(R.id.rv_quick_access),
                rootView.findViewById(R.id.sbSpeed));
    }
}
