package app.browser.listeners;

import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belderia.browser.databinding.ActivityMainBinding;

import com.belderia.browser.ui.MainActivity;

import app.browser.tab.BrowserCallbacks;
import app.browser.tab.BrowserTab;

import kotlin.jvm.internal.Intrinsics;

/**
 * One class serves several toolbar buttons. actionType 0 scrolls up, 1 shows a blank page, and any
 * other value goes to the drawer branch.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final int actionType;
    public final MainActivity activity;

    public ToolbarClickListener(MainActivity mainActivity, int i) {
        this.actionType = i;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionType) {
            case 0:
                MainActivity mainActivity = this.activity;
                int i = MainActivity.currentTabIndex;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                BrowserTab currentTab = mainActivity.getCurrentTab();
                WebView webView2 = currentTab.browser;
                if (webView2 != null) {
                    // A negative y scrolls up by one getScrollDistance step.
                    webView2.scrollBy(0, -currentTab.getScrollDistance());
                    return;
                }
                return;
            case 1:
                MainActivity mainActivity2 = this.activity;
                int i2 = MainActivity.currentTabIndex;
                Intrinsics.checkNotNullParameter(mainActivity2, "this$0");
                BrowserTab currentTab2 = mainActivity2.getCurrentTab();
                // Marks the tab as showing the blank page; tabListener is told only after the load
                // has been started.
                currentTab2.blankPage = true;
                WebView webView3 = currentTab2.browser;
                if (webView3 != null) {
                    webView3.loadUrl("about:blank");
                }
                BrowserCallbacks browserCallbacks = currentTab2.tabListener;
                if (browserCallbacks != null) {
                    browserCallbacks.onBlankPage();
                    return;
                }
                return;
            default:
                MainActivity mainActivity3 = this.activity;
                int i3 = MainActivity.currentTabIndex;
                Intrinsics.checkNotNullParameter(mainActivity3, "this$0");
                ActivityMainBinding binding = mainActivity3.binding;
                if (binding != null) {
                    binding.drawerLayout.openDrawer(GravityCompat.END);
                    return;
                } else {
                    // binding must be set before this button can be used; otherwise this throws.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
        }
    }
}
