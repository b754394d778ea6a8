/*
 * Builds the tabs of a TabActivity and keeps their colours in step with the selection. Each setTab
 * call adds one tab whose content is an activity intent, repaints all tabs in the normal colours
 * and then the current one in the selected colour, and sets a fresh tab-change listener. That
 * listener repeats the repaint and shows the back image on any tab whose id is not "Home".
 */
package com.britelio.its.library;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.britelio.its.activities.R;

public class TabGenerator {

	private TabHost tabHost = null;
	private TabHost.TabSpec tabSpec = null;
	private TabActivity tabActivity;

	public TabGenerator(TabActivity tabActivity) {
		this.tabActivity = tabActivity;
		tabHost = tabActivity.getTabHost();
	}

	/**
	 * A drawableId of 0 means no icon. The tab name serves as both tag and label, so the "Home"
	 * check in the listener compares against the name given here.
	 */
	@SuppressWarnings("all")
	public void setTab(String tabName, int drawableId, Class<?> activityName, boolean intentFlag) {

		Drawable icon = null;
		if (drawableId != 0) {

			icon = tabActivity.getResources().getDrawable(drawableId);
		}
		tabSpec = tabHost.newTabSpec(tabName);
		tabSpec.setIndicator(tabName, icon);
		Intent intent = new Intent(tabActivity, activityName);
		if(intentFlag) {

			// With CLEAR_TOP, activities above the target in its task are finished when the tab
			// starts it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
		setBackgroundColorOfTabs();
		setBackgroundColorOfSelectedTab();
		final ImageView iv = (ImageView) tabActivity.findViewById(R.id.back);
		iv.setVisibility(View.INVISIBLE);

		// TabHost keeps one listener, so each call replaces the one set before; every one behaves
		// the same.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				setBackgroundColorOfTabs();
				setBackgroundColorOfSelectedTab();
				if (!tabId.equals("Home")) {
					iv.setVisibility(View.VISIBLE);
				}
				else {
					iv.setVisibility(View.INVISIBLE);
				}			
			}
		});
	}

	/**
	 * tabNumber is the child index in the tab widget; the tab stays in the host and only its
	 * indicator is hidden.
	 */
	public void hideTab(int tabNumber) {
		tabHost = (TabHost) tabActivity.findViewById(android.R.id.tabhost);
		tabHost.getTabWidget().getChildAt(tabNumber).setVisibility(View.GONE);
	}

	public void setCurrentTab(int currentTab) {
		tabHost.setCurrentTab(currentTab);
	}

	public void setBackgroundColorOfTabs() {

		// Colour resources are read as strings and parsed, so each must be in a form
		// Color.parseColor accepts, such as #RRGGBB.
		String backgroundTabs = tabActivity.getResources().getString(R.color.backgroundTabs);
		String tabText = tabActivity.getResources().getString(R.color.tabText);
		for (int j = 0; j < tabHost.getTabWidget().getChildCount(); j++) {
			tabHost.getTabWidget().getChildAt(j).setBackgroundColor(Color.parseColor(backgroundTabs));
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(j).findViewById(android.R.id.title);
			tv.setTextColor(Color.parseColor(tabText));
		}
	}

	public void setBackgroundColorOfSelectedTab() {

		String backgroundTabSelected = tabActivity.getResources().getString(R.color.backgroundTabSelected);
		// Runs after setBackgroundColorOfTabs so the selected colour overwrites the normal one on
		// the current tab only.
		int tab = tabHost.getCurrentTab();
		tabHost.getTabWidget().getChildAt(tab).setBackgroundColor(Color.parseColor(backgroundTabSelected));
	}
}
