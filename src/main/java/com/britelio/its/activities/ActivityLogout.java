package com.britelio.its.activities;

import android.os.Bundle;

import com.britelio.its.library.Logout;

/**
 * This activity will perform the logout function. It calls the Logout class of the library and 
 * perform the logout function
 */
public class ActivityLogout extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logout does its work in its constructor. The instance is not kept.
		new Logout(this);
		baseActivityFunctions();// defined in base activity
	}
}
