/*
 * Treats two QuickAccess entries as the same item when their url matches, and as unchanged when
 * their title matches.
 */
package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

import app.browser.QuickAccess;

/**
 * Diff callback for QuickAccess lists.
 */
public final class NamedItemDiffCallback extends DiffUtil.ItemCallback<QuickAccess> {
    @Override
    public boolean areItemsTheSame(QuickAccess oldItem, QuickAccess newItem) {
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem.url, newItem.url);
    }

    @Override
    public boolean areContentsTheSame(QuickAccess oldItem, QuickAccess newItem) {
        // No other field is compared, so a change elsewhere alone triggers no rebind.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem.title, newItem.title);
    }
}
