package app.browser2;

import androidx.recyclerview.widget.DiffUtil;

import app.browser.Setting;

/**
 * Both arguments must be Setting, or the casts throw.
 */
public final class ItemDiffCallback extends DiffUtil.ItemCallback<Setting> {
    @Override
    public boolean areItemsTheSame(Setting oldItem, Setting newItem) {
        Setting oldItems = (Setting) oldItem;
        Setting newItems = (Setting) newItem;
        // areItemsTheSame looks at name alone; areContentsTheSame passes the whole items.
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItems.name, newItems.name);
    }

    @Override
    public boolean areContentsTheSame(Setting oldItem, Setting newItem) {
        Setting oldItems = (Setting) oldItem;
        Setting newItems = (Setting) newItem;
        return kotlin.jvm.internal.Intrinsics.areEqual(oldItems, newItems);
    }
}
