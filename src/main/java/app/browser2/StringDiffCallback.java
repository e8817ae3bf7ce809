/*
 * Diffs plain string lists with one null-safe equality for both identity and content, so an edited
 * string shows up as a removal plus an insertion, never as an update.
 */
package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

public final class StringDiffCallback extends DiffUtil.ItemCallback<String> {
    @Override
    public boolean areItemsTheSame(String oldItem, String newItem) {
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(String oldItem, String newItem) {
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem, newItem);
    }
}
