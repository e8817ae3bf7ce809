package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

import app.browser.QuickAccessItem;

/**
 * Diff callback for QuickAccessItem lists.
 */
public final class HistoryDiffCallback extends DiffUtil.ItemCallback<QuickAccessItem> {
    @Override
    public boolean areItemsTheSame(QuickAccessItem oldItem, QuickAccessItem newItem) {
        // areItemsTheSame looks only at key; areContentsTheSame passes the whole items.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem.key, newItem.key);
    }

    @Override
    public boolean areContentsTheSame(QuickAccessItem oldItem, QuickAccessItem newItem) {
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem, newItem);
    }
}
