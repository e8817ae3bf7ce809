package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

import app.browser.HistoryEntry;

/**
 * Diff callback for HistoryEntry lists.
 */
public final class ItemIdDiffCallback extends DiffUtil.ItemCallback<HistoryEntry> {
    @Override
    public boolean areItemsTheSame(HistoryEntry oldItem, HistoryEntry newItem) {
        // areItemsTheSame looks at id alone; areContentsTheSame passes the whole entries.
        return oldItem.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(HistoryEntry oldItem, HistoryEntry newItem) {
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem, newItem);
    }
}
