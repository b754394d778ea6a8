/*
 * Service that, on each start, constructs a GetData with itself as context and null; onBind
 * returns null, so binding is refused.
 */
package com.britelio.its.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britelio.its.upload.GetData;

/**
 * Uploads one pending record at each start; GetData checks the session.
 */
public class ServiceUpload extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		new GetData(this, null);
	}
}
