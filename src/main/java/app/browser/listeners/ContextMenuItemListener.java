/*
 * Handles clicks on a context menu built for a link or an image: group 0 items act on the link
 * address held in url, and group 1 items act on the image address held in imageUrl. Item 1 opens
 * the address through the activity's openNewTab. Item 2 copies an image address, or builds, fills
 * and animates a new tab by hand for a link. Item 3 copies a link or opens an image search for an
 * image, and item 4 passes the address to the block-request dialog. The refs are read only at
 * click time, so their contents can be set after the listener is built.
 */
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

public final class ContextMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MainActivity activity;
    /**
     * Link address; it must hold a non-null String before a group 0 item is clicked, or
     * checkNotNull throws.
     */
    public final Ref.ObjectRef url;
    /**
     * Image address; it must hold a non-null String before a group 1 item is clicked, or
     * checkNotNull throws.
     */
    public final Ref.ObjectRef imageUrl;

    public ContextMenuItemListener(MainActivity activity, Ref.ObjectRef url, Ref.ObjectRef imageUrl) {
        this.activity = activity;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    // The Kotlin caller holds plain strings; they are wrapped in the refs the listener reads.
    public ContextMenuItemListener(MainActivity activity, String url, String imageUrl) {
        // Empty refs are created through the other constructor first, then filled, so both
        // constructors end with the same state.
        this(activity, new Ref.ObjectRef(), new Ref.ObjectRef());
        this.url.element = url;
        this.imageUrl.element = imageUrl;
    }

    @Override // android.view.MenuItem.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Intrinsics.checkNotNullParameter(url, "$url");
        Intrinsics.checkNotNullParameter(imageUrl, "$imageUrl");
        // Any group other than 0 or 1 does nothing, but the click is still reported as handled by
        // the final return true.
        int groupId = menuItem.getGroupId();
        if (groupId == 0) {
            int itemId = menuItem.getItemId();
            Object linkValue = url.element;
            Intrinsics.checkNotNull(linkValue);
            String link = (String) linkValue;
            if (itemId != 1) {
                if (itemId == 2) {
                    // Item 2 builds the tab here instead of through openNewTab. lastIndex records
                    // the view id of the tab that was current, and createView runs before
                    // attachTabView and before addressBar, browser and tabView are read; each of
                    // those is still null-checked below.
                    BrowserTab browserTab = new BrowserTab(activity);
                    browserTab.lastIndex = activity.getCurrentTab().viewId;
                    browserTab.createView();
                    activity.attachTabView(browserTab);
                    EditText addressBar = browserTab.addressBar;
                    if (addressBar != null) {
                        // about:blank shows as an empty address bar; any other address is shown
                        // exactly as given.
                        addressBar.setText(Intrinsics.areEqual(link, "about:blank") ? "" : link);
                        addressBar.clearFocus();
                    }
                    WebView webView = browserTab.browser;
                    if (webView != null) {
                        // Adds a scheme when the address has none.
                        webView.loadUrl(!StringsKt.isBlank(link) && !StringsKt.startsWith(link, "http", false) ? Intrinsics.stringPlus("http://", link) : link);
                    }
                    // The tab is inserted just after the current tab's index, then the tab list
                    // and the tab counter are refreshed.
                    activity.addTab(browserTab, MainActivity.currentTabIndex + 1);
                    activity.refreshTabList();
                    activity.updateTabCount();
                    View tabView = browserTab.tabView;
                    if (tabView != null) {
                        tabView.setVisibility(View.VISIBLE);
                        // The tab view starts at zero scale and grows to full size over 300 ms;
                        // PauseOnAnimationEnd receives the tab and listens for the animation's
                        // end.
                        tabView.setScaleX(0.0f);
                        tabView.setScaleY(0.0f);
                        tabView.animate().translationY(1.0f).scaleY(1.0f).scaleX(1.0f).setDuration(300).setListener(new PauseOnAnimationEnd(browserTab));
                    }
                } else if (itemId == 3) {
                    activity.copyToClipboard(link);
                } else if (itemId == 4) {
                    activity.showBlockRequestDialog(link);
                }
            } else {
                activity.openNewTab(link);
            }
        } else if (groupId == 1) {
            int imageItemId = menuItem.getItemId();
            Object imageValue = imageUrl.element;
            Intrinsics.checkNotNull(imageValue);
            String imageAddress = (String) imageValue;
            if (imageItemId != 1) {
                if (imageItemId == 2) {
                    activity.copyToClipboard(imageAddress);
                } else if (imageItemId == 3) {
                    // Image item 3 appends the image address to the search URL as is, with no
                    // encoding.
                    activity.openNewTab(Intrinsics.stringPlus("https://www.google.com/searchbyimage?image_url=", imageAddress));
                } else if (imageItemId == 4) {
                    activity.showBlockRequestDialog(imageAddress);
                }
            } else {
                activity.openNewTab(imageAddress);
            }
        }
        return true;
    }
}
