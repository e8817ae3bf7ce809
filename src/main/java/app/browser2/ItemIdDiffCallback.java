package app.browser2;

import androidx.recyclerview.widget.o_2;

import app.browser.HistoryEntry;

/**
 * Both arguments must be HistoryEntry, or the casts throw.
 */
public final class ItemIdDiffCallback extends o_2.e_2 {
    @Override
    public boolean b(Object oldItem, Object newItem) {
        HistoryEntry oldItems = (HistoryEntry) oldItem;
        HistoryEntry newItems = (HistoryEntry) newItem;
        // b looks at id alone; a passes the whole entries.
        return oldItems.id == newItems.id;
    }

    @Override
    public boolean a(Object oldItem, Object newItem) {
        HistoryEntry oldItems = (HistoryEntry) oldItem;
        HistoryEntry newItems = (HistoryEntry) newItem;
        return b8.d_2.a(oldItems, newItems);
    }
}
