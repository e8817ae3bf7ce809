/*
 * Deletes one bookmark when its confirmation dialog is clicked. It launches deleteFavicon for the
 * bookmark in the activity's coroutine scope, then rebuilds both the adapter's shown list and its
 * full item list without that bookmark. The launch returns at once, so both list edits happen on
 * the click thread before the coroutine has run.
 */
package app.browser.listeners;

import android.content.DialogInterface;

import androidx.recyclerview.widget.ListAdapter;

import app.browser.QuickAccessItem;

import com.belderia.browser.ui.BookmarksActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import lombok.AllArgsConstructor;

/**
 * Dialog click handler that deletes one bookmark's row and favicon and then drops the bookmark from the
 * shown list.
 */
@AllArgsConstructor
public final class BookmarkDeleteListener implements DialogInterface.OnClickListener {

    public final BookmarksActivity activity;
    public final QuickAccessItem bookmark;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(bookmark, "$bookmark");

        // EmptyCoroutineContext adds nothing, so the job runs on whatever dispatcher the activity
        // scope already carries.
        BuildersKt.launch(activity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) (scope, cont) -> DeleteFaviconJobKt.deleteFavicon(activity, bookmark, (Continuation) cont));

        ListAdapter adapter = activity.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        List currentList = adapter.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "currentList");
        // ListAdapter ignores a submit of the same list instance, so the current list is copied
        // before editing; remove drops only the first element equal to bookmark.
        List list = new ArrayList(currentList);
        list.remove(bookmark);
        adapter.submitList(list);
        // The filter's source list loses it too.
        List allItems = new ArrayList(activity.adapter.getAllItems());
        allItems.remove(bookmark);
        activity.adapter.setAllItems(allItems);
    }
}
