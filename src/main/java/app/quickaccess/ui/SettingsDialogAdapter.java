/*
 * Shows thirteen browser actions in a settings dialog. The constructor builds each Setting from a
 * string resource and an icon, and submits them once through ListAdapter. For toggles it picks an
 * "on" icon from AppPreferences or the desktopMode argument. onCreateViewHolder and
 * onBindViewHolder draw each entry's name and icon and attach a click handler built from the
 * adapter and that entry. Icon states are read only at construction, so a toggled option shows its
 * new icon only in a newly created adapter.
 */
package app.quickaccess.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.AppPreferences;
import app.browser.Setting;
import app.browser2.ItemDiffCallback;

import com.belderia.browser.R;

import java.util.ArrayList;

import java.util.Arrays;
import kotlin.jvm.internal.Intrinsics;

public final class SettingsDialogAdapter extends ListAdapter<Setting, SettingsDialogAdapter.SettingViewHolder> {
	public final Context context;
	public final boolean desktopMode;
	public final OnSettingClickListener listener;
	public static final class SettingViewHolder extends RecyclerView.ViewHolder {
		public final TextView titleView;
		public final ImageView iconView;
		public SettingViewHolder(View view) {
			super(view);

			// These Intrinsics checks throw at construction if the layout lacks either view,
			// instead of failing later on a null field.
			View title = view.findViewById(R.id.txtSettingTitle);
			Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.txtSettingTitle)");
			this.titleView = (TextView) title;
			View icon = view.findViewById(R.id.imgSettingIcon);
			Intrinsics.checkNotNullExpressionValue(icon, "itemView.findViewById(R.id.imgSettingIcon)");
			this.iconView = (ImageView) icon;
		}
	}
	/**
	 * Setting names are localized resource strings, so an action named here depends on the device
	 * language.
	 */
	public interface OnSettingClickListener {
		void onSettingClick(String name);
	}
	@Override
	public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		// Inflates with attachToRoot false, because the RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_setting_dialog, parent, false);
		Intrinsics.checkNotNullExpressionValue(view, "from(parent.context)\n   \u2026ng_dialog, parent, false)");
		return new SettingViewHolder(view);
	}
	@Override
	public void onBindViewHolder(SettingViewHolder holder, int position) {
		Intrinsics.checkNotNullParameter(holder, "holder");
		// Reads from the list last submitted to ListAdapter, the same list that position indexes.
		Setting item = getCurrentList().get(position);
		holder.titleView.setText(item.name);
		holder.iconView.setImageResource(item.iconId);
		// Builds a new click handler on each bind, holding this adapter and the bound item, so a
		// recycled row does not keep its previous item.
		holder.itemView.setOnClickListener(new SettingItemClickListener(this, item));
	}
	public SettingsDialogAdapter(Context context, boolean desktopMode, OnSettingClickListener listener) {
		super(new ItemDiffCallback());
		this.context = context;
		this.desktopMode = desktopMode;
		this.listener = listener;

		// Thirteen slots: eleven named Settings plus two built inline below. Array order, not
		// creation order, sets the display order; for example, autoScroll is created seventh but
		// shown first.
		Setting[] values = new Setting[13];
		// The third argument only labels a null failure for Intrinsics. The icon is
		// ic_dark_mode_on when dark mode is enabled at the moment the adapter is built.
		Setting darkMode = new Setting(ResourceUtils.getString(context, R.string.dark_mode, "context.resources.getString(R.string.dark_mode)"), AppPreferences.instance.isDarkMode() ? R.drawable.ic_dark_mode_on : R.drawable.ic_dark_mode);
		Setting refresh = new Setting(ResourceUtils.getString(context, R.string.refresh, "context.resources.getString(R.string.refresh)"), R.drawable.ic_refresh);
		Setting back = new Setting(ResourceUtils.getString(context, R.string.backward, "context.resources.getString(R.string.backward)"), R.drawable.ic_back);
		Setting forward = new Setting(ResourceUtils.getString(context, R.string.forward, "context.resources.getString(R.string.forward)"), R.drawable.ic_forward);
		Setting desktop = new Setting(ResourceUtils.getString(context, R.string.desktop_mode, "context.resources.getString(R.string.desktop_mode)"), desktopMode ? R.drawable.ic_desktop_mode_on : R.drawable.ic_desktop_mode);
		Setting history = new Setting(ResourceUtils.getString(context, R.string.history, "context.resources.getString(R.string.history)"), R.drawable.ic_history);
		Setting autoScroll = new Setting(ResourceUtils.getString(context, R.string.automatic_scroll, "context.resources.getStr\u2026.string.automatic_scroll)"), AppPreferences.instance.isAutoScroll() ? R.drawable.ic_auto_scroll_on : R.drawable.ic_auto_scroll);
		Setting addPage = new Setting(ResourceUtils.getString(context, R.string.add_page_to, "context.resources.getString(R.string.add_page_to)"), R.drawable.ic_add);
		Setting adblock = new Setting(ResourceUtils.getString(context, R.string.adblock, "context.resources.getString(R.string.adblock)"), AppPreferences.instance.isAdBlockPlus() ? R.drawable.ic_adblock_on : R.drawable.ic_adblock_off);
		Setting share = new Setting(ResourceUtils.getString(context, R.string.share, "context.resources.getString(R.string.share)"), R.drawable.ic_share);
		Setting doubleTouch = new Setting(ResourceUtils.getString(context, R.string.double_touch_scroll, "context.resources.getStr\u2026ring.double_touch_scroll)"), AppPreferences.instance.isDoubleTouchScroll() ? R.drawable.ic_double_touch_on : R.drawable.ic_double_touch);
		values[0] = autoScroll;
		values[1] = refresh;
		values[2] = back;
		values[3] = forward;
		values[4] = doubleTouch;
		values[5] = darkMode;
		values[6] = addPage;
		values[7] = history;
		values[8] = share;
		values[9] = adblock;
		values[10] = desktop;
		values[11] = new Setting(ResourceUtils.getString(context, R.string.action_settings, "context.resources.getStr\u2026R.string.action_settings)"), R.drawable.ic_setting);
		values[12] = new Setting(ResourceUtils.getString(context, R.string.rate_us, "context.resources.getString(R.string.rate_us)"), R.drawable.ic_rate);
		
		// Copies the array into an ArrayList. ListAdapter compares it, using ItemDiffCallback,
		// against its still-empty current list.
		submitList(new ArrayList<>(Arrays.asList(values)));
	}
}
