/*
 * Pairs with TabClickListener on the same holder and listener and differs only in the action code
 * sent. The position comes from the holder at tap time, so the close acts on the row's current
 * place.
 */
package app.quickaccess.ui;

import android.view.View;

/**
 * Closes the tab shown by the holder (action 114).
 */
public final class TabCloseClickListener implements View.OnClickListener {
    public final TabsAdapter.OnTabActionListener listener;
    public final TabsAdapter.TabViewHolder holder;

    public TabCloseClickListener(TabsAdapter.OnTabActionListener listener, TabsAdapter.TabViewHolder holder) {
        this.listener = listener;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        listener.onTabAction(holder.getAdapterPosition(), 114);
    }
}
