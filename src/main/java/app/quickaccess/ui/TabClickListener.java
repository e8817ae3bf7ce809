/*
 * Built per tab row with the action listener and that row's holder. The index is read from the
 * holder when tapped, not fixed at bind time, so it stays current after tabs above it close.
 */
package app.quickaccess.ui;

import android.view.View;

/**
 * Selects the tab shown by the holder (action 113).
 */
public final class TabClickListener implements View.OnClickListener {
    public final TabsAdapter.OnTabActionListener listener;
    public final TabsAdapter.TabViewHolder holder;

    public TabClickListener(TabsAdapter.OnTabActionListener listener, TabsAdapter.TabViewHolder holder) {
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        listener.onTabAction(holder.getAdapterPosition(), 113);
    }
}
