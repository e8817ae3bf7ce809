/*
 * Lists open browser tabs, one row each with a title, a favicon and a close button.
 * getItemViewType marks the tab at MainActivity.currentTabIndex as type 1, so onCreateViewHolder
 * inflates a distinct layout for it. onBindViewHolder chooses the title, derives a host from the
 * tab URL to look up a cached favicon, and wires row and close-button clicks to the shared
 * OnTabActionListener.
 */
package app.quickaccess.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.tab.BrowserTab;
import app.browser2.FaviconFileUtils;

import com.belderia.browser.R;
import com.belderia.browser.ui.MainActivity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class TabsAdapter extends RecyclerView.Adapter<TabsAdapter.TabViewHolder> {
    public interface OnTabActionListener {
        void onTabAction(int position, int action);
    }

    public final OnTabActionListener listener;
    /**
     * Held by reference, not copied. setTabs sends no change notification, so callers must notify
     * the adapter after replacing or changing this list.
     */
    public List<BrowserTab> tabs;

    public final static class TabViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_TYPE = 0;

        public final TextView titleView;
        public final ImageView faviconView;
        public final ImageView closeView;

        public TabViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txtTitle);
            this.faviconView = itemView.findViewById(R.id.browserContainer);
            this.closeView = itemView.findViewById(R.id.imgRemove);
        }
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // view type 1 marks the currently selected tab
        int layoutId = viewType == 1 ? R.layout.item_current_tab : R.layout.item_tab_simple;

        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf\u2026(layoutId, parent, false)");
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        BrowserTab item = this.tabs.get(position);
        Intrinsics.checkNotNullParameter(item, "item");

        Context context = holder.itemView.getContext();

        String title;
        // A blank URL or about:blank shows the localized "new tab" label instead of the page
        // title.
        if (StringsKt.isBlank(item.url) || Intrinsics.areEqual(item.url, "about:blank")) {
            title = context.getString(R.string.new_tab);
        } else {
            title = item.title;
        }

        Intrinsics.checkNotNullExpressionValue(title, "if (item.url.isBlank() |\u2026.new_tab) else item.title");
        holder.titleView.setText(title);
        FaviconFileUtils faviconFileUtils = FaviconFileUtils.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(context, "context");
        String url = item.url;

        if (!StringsKt.startsWith(url, "http://", true) && !StringsKt.startsWith(url, "https://", true)) {
            url = Intrinsics.stringPlus("http://", url);
        }

        Bitmap favicon;
        try {
            String host = new URL(url).getHost();
            Intrinsics.checkNotNullExpressionValue(host, "URL(host).host");

            if (StringsKt.contains(host, "www.", false)) {
                host = StringsKt.replace(host, "www.", "", false);
            }

            if (StringsKt.startsWith(host, "m.", true)) {
                host = host.substring(2);
            }

            favicon = FaviconFileUtils.readCachedBitmap(faviconFileUtils, context, host, null, 4);
        } catch (MalformedURLException e) {
            // An unparsable URL still queries the cache, with null as the host.
            favicon = FaviconFileUtils.readCachedBitmap(faviconFileUtils, context, null, null, 4);
        }

        if (favicon != null) {
            holder.faviconView.setImageBitmap(favicon);
        } else {
            // Falls back to the app's own icon when no cached bitmap is found.
            holder.faviconView.setImageResource(R.drawable.ic_smart_browser);
        }

        // Both handlers receive the holder rather than the bound position.
        holder.itemView.setOnClickListener(new TabClickListener(listener, holder));
        holder.closeView.setOnClickListener(new TabCloseClickListener(listener, holder));
    }

    @Override
    public int getItemViewType(int position) {
        // An index past the end falls back to the first tab: with three tabs and currentTabIndex
        // 5, row 0 is drawn as current. A negative index matches no row.
        int index = MainActivity.currentTabIndex < getItemCount() ? MainActivity.currentTabIndex : 0;

        return (position != index) ? TabViewHolder.DEFAULT_TYPE : 1;
    }

    @Override
    public int getItemCount() {
        return this.tabs.size();
    }

    public void setTabs(List<BrowserTab> tabs) {
        this.tabs = tabs;
    }

    public TabsAdapter(OnTabActionListener listener) {
        // Starts empty, so getItemCount is zero until setTabs supplies tabs.
        this.listener = listener;
        this.tabs = new ArrayList<>();
    }
}
