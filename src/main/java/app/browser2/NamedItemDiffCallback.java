package app.browser2;

import androidx.recyclerview.widget.o_2;

import app.browser.QuickAccess;

/**
 * Both arguments must be QuickAccess, or the casts throw.
 */
public final class NamedItemDiffCallback extends o_2.e_2 {
    @Override
    public boolean b(Object oldItem, Object newItem) {
        QuickAccess oldItems = (QuickAccess) oldItem;
        QuickAccess newItems = (QuickAccess) newItem;
        return b8.d_2.a(oldItems.url, newItems.url);
    }

    @Override
    public boolean a(Object oldItem, Object newItem) {
        QuickAccess oldItems = (QuickAccess) oldItem;
        QuickAccess newItems = (QuickAccess) newItem;
        // Only title enters this check; fields other than title play no part.
        return b8.d_2.a(oldItems.title, newItems.title);
    }
}
