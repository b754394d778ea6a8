/*
 * Shows the webview layout and checks the session first, so a logged-out user is sent back to the
 * tab layout. It then loads entry 4 through Webview.
 */
package com.britelio.its.activities;

import android.os.Bundle;

import com.britelio.its.library.Webview;

/**
 * The web tab: the server's list page (entry 4 of R.array.action).
 */
public class ActivityWebview extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		baseActivityFunctions();// defined in base activity
		new Webview(this).getWebview(4);
	}
}
