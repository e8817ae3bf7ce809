package app.browser.listeners;

import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.belderia.browser.ui.MainActivity;

import app.browser.tab.BrowserTab;
import app.browser.tab.PauseOnAnimationEnd;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Handles context menu picks: group 0 acts on the link in url, group 1 on the image in imageUrl.
 * Other groups do nothing.
 */
public final class ContextMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MainActivity activity;
    public final Ref.ObjectRef url;
    public final Ref.ObjectRef imageUrl;

    public ContextMenuItemListener(MainActivity mainActivity, Ref.ObjectRef objectRef, Ref.ObjectRef objectRef2) {
        this.activity = mainActivity;
        this.url = objectRef;
        this.imageUrl = objectRef2;
    }

    // The Kotlin caller holds plain strings; they are wrapped in the refs the listener reads.
    public ContextMenuItemListener(MainActivity mainActivity, String url, String imageUrl) {
        this(mainActivity, new Ref.ObjectRef(), new Ref.ObjectRef());
        this.url.element = url;
        this.imageUrl.element = imageUrl;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MainActivity mainActivity = this.activity;
        Ref.ObjectRef objectRef = this.url;
        Ref.ObjectRef objectRef2 = this.imageUrl;
        int i = MainActivity.currentTabIndex;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(objectRef, "$url");
        Intrinsics.checkNotNullParameter(objectRef2, "$imageUrl");
        int groupId = menuItem.getGroupId();
        if (groupId == 0) {
            int itemId = menuItem.getItemId();
            Object t = objectRef.element;
            // The Ref for the picked group must hold a string; checkNotNull throws if it is null.
            Intrinsics.checkNotNull(t);
            String str = (String) t;
            // Link items: 1 opens via openNewTab, 2 builds a tab here, 3 copies, 4 offers to block
            // the address. Other ids do nothing.
            if (itemId != 1) {
                if (itemId == 2) {
                    BrowserTab browserTab = new BrowserTab(mainActivity);
                    // Records the viewId of the tab the link was opened from.
                    browserTab.lastIndex = mainActivity.getCurrentTab().viewId;
                    browserTab.createView();
                    mainActivity.attachTabView(browserTab);
                    EditText editText = browserTab.addressBar;
                    if (editText != null) {
                        // about:blank shows as an empty address bar rather than the literal text.
                        editText.setText(Intrinsics.areEqual(str, "about:blank") ? "" : str);
                        editText.clearFocus();
                    }
                    WebView webView = browserTab.browser;
                    if (webView != null) {
                        // Adds a scheme when the address has none.
                        webView.loadUrl(!StringsKt.isBlank(str) && !StringsKt.startsWith(str, "http", false) ? Intrinsics.stringPlus("http://", str) : str);
                    }
                    // Inserts right after the current tab, e.g. current index 2 puts the new tab
                    // at 3.
                    mainActivity.addTab(browserTab, MainActivity.currentTabIndex + 1);
                    mainActivity.refreshTabList();
                    mainActivity.updateTabCount();
                    View view = browserTab.tabView;
                    if (view != null) {
                        BrowserTab browserTab2 = browserTab;
                        view.setVisibility(0);
                        // The tab view starts at zero scale and grows to full size over 300 ms;
                        // PauseOnAnimationEnd receives the animation callbacks.
                        view.setScaleX(0.0f);
                        view.setScaleY(0.0f);
                        view.animate().translationY(1.0f).scaleY(1.0f).scaleX(1.0f).setDuration(300).setListener(new PauseOnAnimationEnd(browserTab2));
                    }
                } else if (itemId == 3) {
                    mainActivity.copyToClipboard(str);
                } else if (itemId == 4) {
                    mainActivity.showBlockRequestDialog(str);
                }
            } else {
                mainActivity.openNewTab(str);
            }
        } else if (groupId == 1) {
            int itemId2 = menuItem.getItemId();
            Object t2 = objectRef2.element;
            Intrinsics.checkNotNull(t2);
            String str2 = (String) t2;
            // Image items: 1 opens the image, 2 copies its address, 3 opens an image search with
            // the address appended, 4 offers to block it.
            if (itemId2 != 1) {
                if (itemId2 == 2) {
                    mainActivity.copyToClipboard(str2);
                } else if (itemId2 == 3) {
                    mainActivity.openNewTab(Intrinsics.stringPlus("https://www.google.com/searchbyimage?image_url=", str2));
                } else if (itemId2 == 4) {
                    mainActivity.showBlockRequestDialog(str2);
                }
            } else {
                mainActivity.openNewTab(str2);
            }
        }
        // Always reports the click as handled, even for unknown group or item ids.
        return true;
    }
}
