package app.browser.listeners;

import android.content.DialogInterface;

import androidx.recyclerview.widget.ListAdapter;

import app.browser.QuickAccessItem;

import com.belderia.browser.ui.BookmarksActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import lombok.AllArgsConstructor;

/**
 * Dialog click handler that deletes one bookmark's favicon and then drops the bookmark from the
 * shown list.
 */
@AllArgsConstructor
public final class BookmarkDeleteListener implements DialogInterface.OnClickListener {

    public final BookmarksActivity activity;
    public final QuickAccessItem bookmark;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BookmarksActivity activity = this.activity;
        QuickAccessItem bookmark = this.bookmark;

        Intrinsics.e(activity, "this$0");
        Intrinsics.e(bookmark, "$bookmark");

        f.k_2.a(activity, null, 0, new DeleteFaviconJob(activity, bookmark, null), 3, null);

        ListAdapter adapter = activity.adapter;
        if (adapter == null) {
            Intrinsics.j("adapter");
            throw null;
        }
        List currentList = adapter.t.f;
        Intrinsics.d(currentList, "currentList");
        // The list is copied so submitList gets a new instance; the adapter ignores a resubmitted
        // copy of its own list.
        List list = new ArrayList(currentList);
        // remove matches by equals and drops only the first match; an absent bookmark leaves the
        // list unchanged.
        list.remove(bookmark);
        adapter.submitList(list);
    }
}
