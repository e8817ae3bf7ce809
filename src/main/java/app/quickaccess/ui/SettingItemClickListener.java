/*
 * Built per row with the adapter and that row's Setting. adapter.listener is read at tap time, not
 * at construction, so a listener set on the adapter later still receives the name.
 */
package app.quickaccess.ui;

import android.view.View;

import app.browser.Setting;

/**
 * Hands the clicked setting's name to the adapter's listener.
 */
public final class SettingItemClickListener implements View.OnClickListener {
	public final SettingsDialogAdapter adapter;
	public final Setting item;

	public SettingItemClickListener(SettingsDialogAdapter adapter, Setting item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		adapter.listener.onSettingClick(item.name);
	}
}
