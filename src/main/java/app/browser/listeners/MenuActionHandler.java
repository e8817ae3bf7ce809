package app.browser.listeners;

import android.content.Intent;

import com.belderia.browser.ui.BookmarksActivity;
import com.belderia.browser.ui.MainActivity;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * actionType 0 opens bookmarks and expects a result; any other value adds a blank tab.
 */
public final class MenuActionHandler implements Consumer {
    public final int actionType;
    public final MainActivity activity;

    public MenuActionHandler(MainActivity mainActivity, int i) {
        this.actionType = i;
        this.activity = mainActivity;
    }

    @Override
    public final void accept(Object o) {
        int i = this.actionType;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = MainActivity.currentTabIndex;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // The bookmarks result comes back under request code 112.
                mainActivity.startActivityForResult(new Intent(mainActivity, BookmarksActivity.class), 112);
                return;
            default:
                int i3 = MainActivity.currentTabIndex;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                mainActivity.addBlankTab();
                return;
        }
    }
}
