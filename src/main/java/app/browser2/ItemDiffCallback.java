package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

import app.browser.Setting;

/**
 * Diff callback for Setting lists.
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback<Setting> {
    @Override
    public boolean areItemsTheSame(Setting oldItem, Setting newItem) {
        // areItemsTheSame looks at name alone; areContentsTheSame passes the whole items.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem.name, newItem.name);
    }

    @Override
    public boolean areContentsTheSame(Setting oldItem, Setting newItem) {
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItem, newItem);
    }
}
