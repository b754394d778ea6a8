/*
 * Opens DBGeolog, records an upload's outcome for the record keyed by image, then closes it; a
 * failed status reads the stored attempt count and hands it to updateAttempt.
 */
package com.britelio.its.upload;

import android.content.Context;
import android.database.Cursor;

import com.britelio.its.db.DBGeolog;

/**
 * Records the server's answer to an upload in the local database.
 */
public class Update {

	private Context context;

	public Update(Context context) {
		this.context = context;
	}

	/**
	 * "success" marks the record complete; any other status counts one more attempt.
	 */
	public void checkUploadStatusAndUpdateLocalDatabase(String status, String image) {
		DBGeolog db = new DBGeolog(context);
		db.open();
		if ("success".equals(status)) {
			db.updateRecord(image);
		} else {
			Cursor cursor = db.getCapturedRecord(image);
			try {
				// With no matching record nothing is written; a null status also counts as a
				// failure.
				if (cursor.moveToFirst()) {
					db.updateAttempt(image, cursor.getInt(cursor.getColumnIndex("attempt")));
				}
			} finally {
				cursor.close();
			}
		}
		db.close();
	}
}
