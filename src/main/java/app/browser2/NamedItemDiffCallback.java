package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

import app.browser.QuickAccess;

/**
 * Both arguments must be QuickAccess, or the casts throw.
 */
public final class NamedItemDiffCallback extends DiffUtil.ItemCallback<QuickAccess> {
    @Override
    public boolean areItemsTheSame(QuickAccess oldItem, QuickAccess newItem) {
        QuickAccess oldItems = (QuickAccess) oldItem;
        QuickAccess newItems = (QuickAccess) newItem;
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItems.url, newItems.url);
    }

    @Override
    public boolean areContentsTheSame(QuickAccess oldItem, QuickAccess newItem) {
        QuickAccess oldItems = (QuickAccess) oldItem;
        QuickAccess newItems = (QuickAccess) newItem;
        // Only title enters this check; fields other than title play no part.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItems.title, newItems.title);
    }
}
