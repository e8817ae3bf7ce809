package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

import app.browser.HistoryEntry;

/**
 * Both arguments must be HistoryEntry, or the casts throw.
 */
public final class ItemIdDiffCallback extends DiffUtil.ItemCallback<HistoryEntry> {
    @Override
    public boolean areItemsTheSame(HistoryEntry oldItem, HistoryEntry newItem) {
        HistoryEntry oldItems = (HistoryEntry) oldItem;
        HistoryEntry newItems = (HistoryEntry) newItem;
        // areItemsTheSame looks at id alone; areContentsTheSame passes the whole entries.
        return oldItems.id == newItems.id;
    }

    @Override
    public boolean areContentsTheSame(HistoryEntry oldItem, HistoryEntry newItem) {
        HistoryEntry oldItems = (HistoryEntry) oldItem;
        HistoryEntry newItems = (HistoryEntry) newItem;
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItems, newItems);
    }
}
