// Stand-in for Google's GCM client library, which no registry serves: a plain stand-in that lets
// the app's code run. There is no push service here, so register() makes a local registration id.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("GCM_STAND_IN", Context.MODE_PRIVATE);
	}

	/**
	 * The registration id, or "" when the device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString("REG_ID", "");
	}

	public static void register(Context context) {
		// Saves a random UUID at once; the real library instead asks GCM and delivers the id
		// later, asynchronously.
		preferences(context).edit().putString("REG_ID", UUID.randomUUID().toString()).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean("ON_SERVER", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean("ON_SERVER", flag).commit();
	}
}
