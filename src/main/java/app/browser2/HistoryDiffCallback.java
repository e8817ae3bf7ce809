package app.browser2;

import androidx.recyclerview.widget.o_2;

import app.browser.QuickAccessItem;

/**
 * Both arguments must be QuickAccessItem, or the casts throw ClassCastException.
 */
public final class HistoryDiffCallback extends o_2.e_2 {
    @Override
    public boolean b(Object oldItem, Object newItem) {
        QuickAccessItem oldItems = (QuickAccessItem) oldItem;
        QuickAccessItem newItems = (QuickAccessItem) newItem;
        // b looks only at key; a passes the whole items.
        return b8.d_2.a(oldItems.key, newItems.key);
    }

    @Override
    public boolean a(Object oldItem, Object newItem) {
        QuickAccessItem oldItems = (QuickAccessItem) oldItem;
        QuickAccessItem newItem2 = (QuickAccessItem) newItem;
        return b8.d_2.a(oldItems, newItem2);
    }
}
