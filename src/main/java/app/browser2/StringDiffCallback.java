package app.browser2;

import androidx.recyclerview.widget.o_2;

/**
 * Both checks pass the same two strings, so item and content checks always agree.
 */
public final class StringDiffCallback extends o_2.e_2 {
    @Override
    public boolean b(Object oldItem, Object newItem) {
        String oldItems = (String) oldItem;
        String newItems = (String) newItem;
        return b8.d_2.a(oldItems, newItems);
    }

    @Override
    public boolean a(Object oldItem, Object newItem) {
        String oldItems = (String) oldItem;
        String newItems = (String) newItem;
        return b8.d_2.a(oldItems, newItems);
    }
}
