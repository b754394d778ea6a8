/*
 * Shows an indeterminate, cancelable loading dialog and dismisses it later. dismissDialog does
 * nothing when no dialog was shown or it is already gone.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The loading dialog shown while a web page loads.
 */
public class ProgressDialogBox {

	private Activity activity;
	private ProgressDialog progressDialog;

	public ProgressDialogBox(Activity activity) {
		this.activity = activity;
	}

	public void webViewProgressDialog() {
		progressDialog = ProgressDialog.show(activity, "", "Loading... Please wait", true, true);
	}

	public void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
