/*
 * Bottom sheet that shows the settings grid. On attach it takes the host context as the click
 * listener. On view creation it inflates a layout whose root is a RecyclerView, gives it a grid
 * whose column count follows the screen width, and fills it with a SettingsDialogAdapter built
 * from desktopMode and that listener. The listener is dropped on detach.
 */
package app.browser.listeners;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quickaccess.ui.SettingsDialogAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belderia.browser.R;

import com.belderia.browser.databinding.FragmentSettingDialogBinding;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsBottomSheetFragment extends BottomSheetDialogFragment {
    public SettingsDialogAdapter.OnSettingClickListener listener;
    public FragmentSettingDialogBinding binding;
    public boolean desktopMode;

    public SettingsBottomSheetFragment(boolean desktopMode) {
        this.desktopMode = desktopMode;
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // OnSettingClickListener; onAttach runs before onCreateView, so the adapter below receives
        // the listener already set.
        this.listener = (SettingsDialogAdapter.OnSettingClickListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View view = inflater.inflate(R.layout.fragment_setting_dialog, container, false);
        Objects.requireNonNull(view, "rootView");

        // The cast holds only while the layout's root element is a RecyclerView; the binding gets
        // it both as root and as the list.
        RecyclerView recyclerView = (RecyclerView) view;
        this.binding = new FragmentSettingDialogBinding(recyclerView, recyclerView);

        // One column per 85dp of screen width, at most 8.
        int spanCount;
        FragmentActivity activity = getActivity();
        DisplayMetrics displayMetrics = requireContext().getResources().getDisplayMetrics();
        // Example: 1080 px at density 2.625 is about 411 dp, and floor(411 / 85) gives 4 columns;
        // a 1280 dp screen gives 15, capped to 8.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columns = (int) Math.floor(dpWidth / 85);
        // Below 85 dp columns is 0, and GridLayoutManager rejects a span count under 1 with
        // IllegalArgumentException.
        spanCount = columns > 8 ? 8 : columns;
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));

        Context context = recyclerView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The adapter keeps the listener as it is now; clearing the field in onDetach does not
        // reach this copy.
        SettingsDialogAdapter adapter = new SettingsDialogAdapter(context, this.desktopMode, this.listener);

        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The context reference is cleared once super.onDetach() has run.
        this.listener = null;
    }
}
