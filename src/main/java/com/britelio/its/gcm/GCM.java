/*
 * On construction, registers with GCM when no registration id is stored. If an id is then present
 * but not yet marked as registered on the server, it sends the id with the session's login and
 * session ids.
 */
package com.britelio.its.gcm;

import android.content.Context;

import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;
import com.google.android.gcm.GCMRegistrar;

/**
 * Registers the device for push messages and hands its registration id to the server once.
 */
public class GCM {

	public GCM(final Context context) {
		if (GCMRegistrar.getRegistrationId(context).equals("")) {
			GCMRegistrar.register(context);
		}
		// Read again because register completes asynchronously. It may still be empty right after
		// register, and then nothing is sent this time.
		final String regId = GCMRegistrar.getRegistrationId(context);
		if (!regId.equals("") && !GCMRegistrar.isRegisteredOnServer(context)) {
			final Sessions sessions = new Sessions(context);
			// Off the calling thread; registerGCM marks the id registered on the server.
			new Thread() {
				public void run() {
					new UserFunctions(context).registerGCM(regId, sessions.loginId, sessions.sessionId);
				}
			}.start();
		}
	}
}
