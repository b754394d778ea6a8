/*
 * Picks the string array by menu name and builds one menu item per entry, with its label and
 * drawable. On selection it asks ActivityTabLayout to switch to the entry's tab.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;

/**
 * The options menu of the tab layout, built from R.array.loginOptionsMenu ("loginMenu") or
 * R.array.logoutOptionsMenu. Each entry is "label,drawable,tab": choosing it switches to that tab.
 */
public class OptionsMenu {

	private Activity activity;
	private String[] entries;

	public OptionsMenu(Activity activity, String menuName) {
		this.activity = activity;
		int array = menuName.equals("loginMenu") ? R.array.loginOptionsMenu : R.array.logoutOptionsMenu;
		entries = activity.getResources().getStringArray(array);
	}

	public boolean createMenu(Menu menu) {
		menu.clear();
		for (int i = 0; i < entries.length; i++) {
			String[] details = entries[i].split(",");
			int icon = activity.getResources().getIdentifier(details[1], "drawable", activity.getPackageName());
			// The entry's index serves as both item id and order, which is how selectMenu finds
			// the entry again.
			menu.add(Menu.NONE, i, i, details[0]).setIcon(icon);
		}
		return true;
	}

	public boolean selectMenu(MenuItem item) {
		String[] details = entries[item.getItemId()].split(",");
		((ActivityTabLayout) activity).switchTab(Integer.parseInt(details[2]));
		return true;
	}
}
