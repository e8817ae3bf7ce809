package app.browser2;

import androidx.recyclerview.widget.o_2;

import app.browser.Setting;

/**
 * Both arguments must be Setting, or the casts throw.
 */
public final class ItemDiffCallback extends o_2.e_2 {
    @Override
    public boolean b(Object oldItem, Object newItem) {
        Setting oldItems = (Setting) oldItem;
        Setting newItems = (Setting) newItem;
        // b looks at name alone; a passes the whole items.
        return b8.d_2.a(oldItems.name, newItems.name);
    }

    @Override
    public boolean a(Object oldItem, Object newItem) {
        Setting oldItems = (Setting) oldItem;
        Setting newItems = (Setting) newItem;
        return b8.d_2.a(oldItems, newItems);
    }
}
