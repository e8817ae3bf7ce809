/*
 * A Consumer whose actionType picks the action and which ignores the emitted value: 0 starts the
 * bookmarks screen for a result with request code 112, and any other value adds a blank tab to the
 * activity.
 */
package app.browser.listeners;

import android.content.Intent;

import com.belderia.browser.ui.BookmarksActivity;
import com.belderia.browser.ui.MainActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class MenuActionHandler implements Consumer {
    public final int actionType;
    public final MainActivity activity;

    public MenuActionHandler(MainActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        switch (this.actionType) {
            case 0:
                activity.startActivityForResult(new Intent(activity, BookmarksActivity.class), 112);
                return;
            default:
                activity.addBlankTab();
                return;
        }
    }
}
