/*
 * Restarts the tab layout whenever the saved session no longer validates. Tab activities call
 * baseActivityFunctions from onCreate, and restartTabLayout is also called directly, for example
 * after a login.
 */
package com.britelio.its.activities;

import android.app.Activity;
import android.content.Intent;

import com.britelio.its.library.Sessions;

/**
 * The functions every tab activity shares.
 */
public class ActivityBase extends Activity {

	/**
	 * Without a valid session (after a logout, say) the tab layout is started again, so the user
	 * is back on the logged-out tabs.
	 */
	public void baseActivityFunctions() {
		if (!new Sessions(this).validateSession()) {
			restartTabLayout();
		}
	}

	/**
	 * Starts ActivityTabLayout afresh; it shows the tabs that the session allows.
	 */
	protected void restartTabLayout() {
		Intent intent = new Intent(this, ActivityTabLayout.class);
		// NEW_TASK together with CLEAR_TASK removes every activity of the current task, so back
		// cannot return to a screen from the old session.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// A tab activity's own window goes with its tab activity.
		(isChild() ? getParent() : this).finish();
	}
}
