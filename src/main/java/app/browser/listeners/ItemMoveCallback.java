/*
 * Connects ItemTouchHelper to the tab list held by MainActivity. A drag swaps two entries of
 * activity.tabs, keeps the static MainActivity.currentTabIndex on the same tab, and tells the tab
 * adapter about the move. A sideways swipe past 40% of the item's width passes the item's position
 * to closeTab.
 */
package app.browser.listeners;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belderia.browser.ui.MainActivity;

import java.util.Collections;

import kotlin.jvm.internal.Intrinsics;

/**
 * Touch callback for the tab list. onMove swaps two tabs by position, and onSwiped closes the tab at a
 * holder's position.
 */
public final class ItemMoveCallback extends ItemTouchHelper.SimpleCallback {
    public final MainActivity activity;

    public ItemMoveCallback(MainActivity activity, int swipeDirs) {
        // ItemTouchHelper reads the allowed directions from getMovementFlags, which this class
        // overrides, rather than from the values given to super.
        super(0, swipeDirs);
        this.activity = activity;
    }

    // Fixed movement flags for every item.
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // Dragging is allowed in all four directions and swiping only sideways; START and END
        // follow layout direction, so left and right trade places in RTL layouts.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        int source = viewHolder.getAdapterPosition();
        int sink = target.getAdapterPosition();
        // Both positions must be valid indexes of activity.tabs; getAdapterPosition returns
        // NO_POSITION (-1) during pending layout changes, and swap rejects that with
        // IndexOutOfBoundsException.
        Collections.swap(activity.tabs, source, sink);
        // Example: tabs A, B, C with current index 0 (A). Dragging 0 to 1 gives B, A, C and the
        // index becomes 1, still A. Dragging 1 to 2 while current is 2 sets it to 1. Any other
        // index is left alone.
        int current = MainActivity.currentTabIndex;
        if (current == source) {
            MainActivity.currentTabIndex = sink;
        } else if (current == sink) {
            MainActivity.currentTabIndex = source;
        }
        activity.getTabAdapter().notifyItemMoved(source, sink);
        return true;
    }

    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The default threshold in ItemTouchHelper.Callback is 0.5.
        return 0.4f;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // The adapter is not notified here; any list update after the close depends on closeTab.
        int itemPos = viewHolder.getAdapterPosition();
        activity.closeTab(itemPos);
    }
}
