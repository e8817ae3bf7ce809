package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

import app.browser.QuickAccessItem;

/**
 * Both arguments must be QuickAccessItem, or the casts throw ClassCastException.
 */
public final class HistoryDiffCallback extends DiffUtil.ItemCallback<QuickAccessItem> {
    @Override
    public boolean areItemsTheSame(QuickAccessItem oldItem, QuickAccessItem newItem) {
        QuickAccessItem oldItems = (QuickAccessItem) oldItem;
        QuickAccessItem newItems = (QuickAccessItem) newItem;
        // areItemsTheSame looks only at key; areContentsTheSame passes the whole items.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItems.key, newItems.key);
    }

    @Override
    public boolean areContentsTheSame(QuickAccessItem oldItem, QuickAccessItem newItem) {
        QuickAccessItem oldItems = (QuickAccessItem) oldItem;
        QuickAccessItem newItem2 = (QuickAccessItem) newItem;
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItems, newItem2);
    }
}
