package com.britelio.its.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.its.alarm.Alarm;
import com.britelio.its.library.AutoUpdateCookie;
import com.britelio.its.library.OptionsMenu;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.TabGenerator;

/**
 * The main activity that creates all the tab layout.
 * TabActivity has been deprecated. You can convert your app to FragmentActivity 
 * and work with FragmentTabHost. 
 * FragmentTabHost was included in android-support-v4 in order to provide similar functionality across API levels.
 * 
 * Or you can stick with the old TabActivity. Things are fine as of now
 */
@SuppressWarnings("deprecation")
public class ActivityTabLayout extends TabActivity {
	private OptionsMenu optionsMenu;
	private Sessions sessions;
	public static TextView tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView. setFeatureInt is
		// called after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tab);// define the tab xml
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		tv = (TextView) findViewById(R.id.top_heading);// declare the text view from the title bar

		/**
		 * Check if the session is valid or not.
		 */
		sessions = new Sessions(this);
		
		// With an invalid session, only the logout tabs and menu are set up. The alarm, the cookie
		// thread and the icon handlers are skipped.
		if (!sessions.validateSession()) {
			tabs(R.array.logoutTabs);
			optionsMenu = new OptionsMenu(this,"logoutMenu");
		} else {
			
			/**<p>Start the alarm service
			 */			
			Alarm alarm = new Alarm(this);
			alarm.startAlarm();			
			tabs(R.array.loginTabs);	
			
			/**<p> Set Cookie 
			 * Auto update cookie thread
			 **/			
			AutoUpdateCookie autoCookie = new AutoUpdateCookie(this);
			autoCookie.start();
			
			
			/**<p>Back arrow and logo icons switch to the dashboard tab
			 **/
			topArrowIcon(); 
			logoIcon();
			optionsMenu = new OptionsMenu(this,"loginMenu");
			
			/** <p> After Uploading, user will be switched to Pending Uploads Tab checking the
			 *  "notification" extra of the intent */
			final Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("notification")) {
					String n = bundle.getString("notification");
					if (n.equals("uploaded")) {
						switchTab(2);
					}
				}
			}		
		}
		// The menu button is wired in both branches, so the menu chosen above is always reachable.
		optionsMenuButton();
	}



	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return optionsMenu.createMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return optionsMenu.selectMenu(item);
	}	
	
	/**
	 * Method to create the tabs from a string array resource
	 * @param name
	 */
	private void tabs(int name) {
		TabGenerator tabG = new TabGenerator(this);
		String[] tabDetails = getResources().getStringArray(name);
		for (int i = 0; i < tabDetails.length; i++) {
			try {
				// Each entry must have five comma-separated fields: label, drawable name, the
				// class name of an activity in this package, a clearTask boolean, and "y" to hide
				// the tab. Example: "Home,ic_home,ActivityDashboard,true,n".
				String[] details = tabDetails[i].split(",");
				String label = details[0];
				// getIdentifier returns 0 when no drawable has that name.
				int icon = getResources().getIdentifier(details[1],"drawable", getPackageName());
				String pkg = ActivityTabLayout.class.getPackage().getName();
				Class<?> activityClass = Class.forName(pkg + "." + details[2]);
				boolean clearTask = Boolean.parseBoolean(details[3]);
				tabG.setTab(label, icon, activityClass, clearTask);
				if (details[4].equals("y")) {
					// The tab just added is the last one; skipped entries have no tab.
					tabG.hideTab(getTabWidget().getTabCount() - 1);
				}		
				tabG.setCurrentTab(0);
			} catch (ClassNotFoundException e) {
				// An entry naming an unknown class is skipped, and the remaining entries are still
				// processed.
				System.out.println(e.toString());
			}
		}
		
	}	

	/** 
	 * Open Options Menu 
	 **/
	private void optionsMenuButton(){
		ImageView iv = (ImageView) findViewById(R.id.menu);
		iv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityTabLayout.this.openOptionsMenu();
			}
		});
	}
	
	/**
	 * Method to switch the tabs
	 * @param tabNumber
	 */
	public void switchTab(int tabNumber) {
		// Child activities call this through getParent(), for example to return to tab 0.
		TabGenerator tabG = new TabGenerator(this);
		tabG.setCurrentTab(tabNumber);
	}
	

	/**
	 * This icon is responsible to switch the user back to the dashboard tab.
	 */
	private void topArrowIcon(){
		ImageView iv = (ImageView) findViewById(R.id.back);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchTab(0);
            }
        });
	}

	/**
	 * This icon is responsible to switch the user back to the dashboard tab.
	 */
	private void logoIcon(){
		ImageView iv = (ImageView) findViewById(R.id.logo);
        iv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchTab(0);
            }
        });
	}

	
}
