/*
 * Reads the email and password from the login layout and calls UserFunctions.loginUser on a
 * background thread, then hands the reply back to the UI thread. A success reply stores LOGIN_ID
 * and SESSION_ID through Sessions and restarts the tab layout. Any other reply, or no reply, shows
 * a toast.
 */
package com.britelio.its.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

import org.json.JSONObject;

/**
 * The login tab. The server is asked off the UI thread; on success the session is saved and the
 * tab layout restarts with the login tabs.
 */
public class ActivityLogin extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		final EditText email = (EditText) findViewById(R.id.email);
		final EditText password = (EditText) findViewById(R.id.password);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login(email.getText().toString(), password.getText().toString());
			}
		});
	}

	private void login(final String email, final String password) {
		new Thread() {
			public void run() {
				// Stays null when loginUser throws, and loggedIn then reports that the server
				// could not be reached.
				JSONObject json = null;
				try {
					json = new UserFunctions(ActivityLogin.this).loginUser(email, password);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy, because the anonymous Runnable can only capture final locals.
				final JSONObject reply = json;
				runOnUiThread(new Runnable() {
					public void run() {
						loggedIn(reply);
					}
				});
			}
		}.start();
	}

	private void loggedIn(JSONObject reply) {
		// optString gives an empty string when status is missing, so a reply without a status
		// counts as a failure.
		if (reply != null && "success".equals(reply.optString("status"))) {
			Sessions sessions = new Sessions(this);
			sessions.SavePreferences("LOGIN_ID", reply.optString("loginId"));
			sessions.SavePreferences("SESSION_ID", reply.optString("sessionId"));
			restartTabLayout();
		} else {
			String message = reply == null ? "Unable to reach the server" : reply.optString("message");
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		}
	}
}
