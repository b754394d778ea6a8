/*
 * Drives uploads end to end against the test server. The save helper writes a JPEG, its geolog row
 * and two GPS rows as a capture would. The column helper reads one field of that row back by
 * server image name. Each test starts an upload through GetData, ServiceUpload or ServiceGPS,
 * waits with await until the row's status or attempt changes, then checks the server's recorded
 * uploads, the notification or the Pending list against the saved values.
 */
package com.britelio.its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.camera.CameraGpsData;
import com.britelio.its.db.DBGeolog;
import com.britelio.its.db.DBGps;
import com.britelio.its.library.Sessions;
import com.britelio.its.services.ServiceGPS;
import com.britelio.its.services.ServiceUpload;
import com.britelio.its.upload.GetData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saved records reach the server with their track; the rest wait in the Pending tab.
 */
public class UploadTest extends AppTest {

	/**
	 * Shared by every save call in one test and numbering its records from 1: record n gets file
	 * IMG_n.jpg, server name 7_n, description Record n and capture seconds n % 10. For example,
	 * record 12 gets seconds 02.
	 */
	private int saved;

	/** Saves a capture as the camera does: a JPEG file, its geolog row and two GPS samples. */
	private String save(float lat, String sessionId, int attempt, int size) throws Exception {
		saved++;
		File file = new File(Environment.getExternalStorageDirectory(), "IMG_" + saved + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The bitmap is size*4 by size*3, so size 400 gives a 1600x1200 JPEG and size 50 a
			// 200x150 one.
			Bitmap.createBitmap(size * 4, size * 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		// The server image name is the key column() looks rows up by, and it is the id the server
		// records for the upload.
		String name = "7_" + saved;
		DBGeolog geolog = new DBGeolog(context);
		geolog.open();
		// A latitude of 0 also zeroes the longitude, which the third test uses for a record with
		// no location; any other latitude gets the fixed longitude. Every row starts as pending
		// with the given attempt count.
		long id = geolog.insertRecord(lat, lat == 0 ? 0 : 73.8567f, 8, 560, file.getPath(), name, "Pothole", "Record " + saved,
				"7", sessionId, "2024-05-01 10:00:0" + saved % 10, "2024-05-01 09:59:59", "pending", attempt);
		geolog.close();
		DBGps gps = new DBGps(context);
		gps.open();
		// Both GPS rows point at the new geolog id. The first test expects their values joined by
		// commas in insertion order; for example, latitudes 18.5204 and 18.521 give latData
		// 18.5204,18.521.
		gps.insertRecord(18.5204f, 73.8567f, 12, 560, "2024-05-01 09:59:58", "2024-05-01 09:59:58", 5, 3, 40, (int) id);
		gps.insertRecord(18.521f, 73.857f, 8, 561, "2024-05-01 09:59:59", "2024-05-01 09:59:59", 6, 4, 40, (int) id);
		gps.close();
		return name;
	}

	/**
	 * Returns one column of the row with that server name as a string. moveToFirst is not checked,
	 * so a name with no row makes getString throw instead of returning null. The cursor closes
	 * before the finally closes the database.
	 */
	private String column(String name, String column) {
		DBGeolog db = new DBGeolog(context);
		db.open();
		try (Cursor c = db.db.rawQuery("SELECT " + column + " FROM geolog WHERE serverImageName=?", new String[] {name})) {
			c.moveToFirst();
			return c.getString(0);
		} finally {
			db.close();
		}
	}

	/**
	 * The session id stored for the current login, so records saved with it can pass the server's
	 * session check, unlike the made-up "expired" one.
	 */
	private String session() {
		return new Sessions(context).sessionId;
	}

	@Test
	public void savedRecordIsUploadedWithItsTrackAndNotifies() throws Exception {
		ActivityTabLayout app = loggedIn();
		// Upload notifications are turned on so the notification checked below is posted, and
		// IMAGE_WIDTH is set to 200.
		new Sessions(context).SavePreferences("UPLOAD_NOTIFICATION", "on");
		new Sessions(context).SavePreferences("IMAGE_WIDTH", "200");
		String name = save(18.5204f, session(), 1, 400);

		// Only the constructor is called; the upload of that one record then runs on its own, and
		// the test polls until the row reads complete.
		new GetData(app, name);
		await(() -> column(name, "status").equals("complete"));

		JSONObject up = server.uploads.get(0);
		assertEquals(name, up.getString("id"));
		assertEquals("Pothole", up.getString("category"));
		assertEquals("Record 1", up.getString("description"));
		assertEquals("18.5204", up.getString("lat"));
		assertEquals("8.0", up.getString("accuracy"));
		assertEquals("2024-05-01 10:00:01", up.getString("capturedTimeStamp"));
		long original = new File(column(name, "localImagePath")).length();
		// The server reports the byte count it received. The count must be above zero and below a
		// quarter of the 1600x1200 source file, so the image was shrunk before sending.
		assertTrue(up.getInt("imageSize") > 0 && up.getInt("imageSize") < original / 4);
		JSONObject gps = up.getJSONObject("gps");
		assertEquals("18.5204,18.521", gps.getString("latData"));
		assertEquals("12.0,8.0", gps.getString("acuuData"));
		assertEquals("2024-05-01 09:59:58,2024-05-01 09:59:59", gps.getString("gpsTimeStampData"));
		assertEquals("5,6", gps.getString("satellitesData"));

		// Notification id 1 must carry an intent with the extra notification=uploaded, and
		// starting the app with that intent must open tab 2, the Pending tab.
		Notification note = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		Intent opens = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals("uploaded", opens.getStringExtra("notification"));
		assertEquals(2, startApp(opens).getTabHost().getCurrentTab());
	}

	@Test
	public void refusedUploadCountsAnAttemptAndIsDroppedAfterTwelve() throws Exception {
		loggedIn();
		// Starting from 11 attempts under a session the server never issued, one refused upload
		// brings the count to 12. The status stays pending and nothing is recorded on the server,
		// yet selectPendingRecord no longer returns the row.
		String name = save(18.5204f, "expired", 11, 100);

		// The service is started directly rather than through GetData, so this checks that the
		// service finds pending records on its own.
		Robolectric.buildService(ServiceUpload.class).create().startCommand(0, 1);
		await(() -> column(name, "attempt").equals("12"));

		assertEquals("pending", column(name, "status"));
		assertTrue(server.uploads.isEmpty());
		DBGeolog db = new DBGeolog(context);
		db.open();
		try (Cursor c = db.selectPendingRecord()) {
			assertEquals(0, c.getCount());
		}
		db.close();
	}

	@Test
	public void servicesFixRecordsWithoutGpsThenUploadThem() throws Exception {
		loggedIn();
		String name = save(0, session(), 1, 100);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Both providers are marked enabled on the shadow LocationManager before the service
		// starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

		ServiceGPS gpsService = Robolectric.buildService(ServiceGPS.class).create().startCommand(0, 1).get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(19.076);
		fix.setLongitude(72.8777);
		fix.setAccuracy(6);
		fix.setAltitude(14);
		fix.setTime(1714550000000L);
		// simulateLocation hands the location to the registered listeners. Idling the main looper
		// runs the posted work, after which the service must have stopped itself.
		shadowOf(lm).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		assertTrue(shadowOf(gpsService).isStoppedBySelf());

		Robolectric.buildService(ServiceUpload.class).create().startCommand(0, 1);
		await(() -> column(name, "status").equals("complete"));
		JSONObject up = server.uploads.get(0);
		// The upload must carry the simulated location instead of the zeros saved: 19.076,
		// 72.8777, accuracy 6.0, altitude 14.0, and the location time formatted by
		// CameraGpsData.dateTime.
		assertEquals("19.076", up.getString("lat"));
		assertEquals("72.8777", up.getString("lon"));
		assertEquals("6.0", up.getString("accuracy"));
		assertEquals("14.0", up.getString("altitude"));
		assertEquals(CameraGpsData.dateTime(1714550000000L), up.getString("gpsTimeStamp"));
	}

	@Test
	public void pendingTabPagesTenNewestFirst() throws Exception {
		ActivityTabLayout app = loggedIn();
		Activity pending = tab(app, 2);
		// With no records, tab 2 shows only the empty-state text.
		assertEquals("No Pending Records to Upload", ((TextView) pending.findViewById(R.id.noRecords)).getText().toString());

		String[] names = new String[12];
		for (int i = 0; i < 12; i++) {
			names[i] = save(18.5204f, session(), 1, 50);
		}
		// Refresh reloads the list from the database. The 12 records fill a page of 10, with the
		// newest, Record 12 (seconds 02), in row 0.
		pending.findViewById(R.id.refresh).performClick();
		ListView list = pending.findViewById(R.id.list);
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Lat=18.5204 Lon=73.8567 Accuracy=8.0", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Record 12", ((TextView) row.findViewById(R.id.description)).getText().toString());
		assertEquals("2024-05-01 10:00:02", ((TextView) row.findViewById(R.id.timeStamp)).getText().toString());
		Bitmap thumb = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable()).getBitmap();
		// The thumbnail must fit in 80 by 80 pixels, although the source JPEG is 200x150.
		assertTrue(thumb.getWidth() <= 80 && thumb.getHeight() <= 80);

		pending.findViewById(R.id.next).performClick();
		// Page 2 holds the remaining two records, oldest last, so Record 1 sits at position 1;
		// each page change shows a toast naming the page.
		assertEquals("Showing page-2 of 2", ShadowToast.getTextOfLatestToast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Record 1", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.description)).getText().toString());
		pending.findViewById(R.id.prev).performClick();
		assertEquals("Showing page-1 of 2", ShadowToast.getTextOfLatestToast());
		assertEquals(10, list.getAdapter().getCount());
		// Once records exist, the noRecords text is empty and the heading is visible.
		assertEquals("", ((TextView) pending.findViewById(R.id.noRecords)).getText().toString());
		assertEquals(View.VISIBLE, pending.findViewById(R.id.heading).getVisibility());

		// Refreshing while on page 2, after updateRecord on the two oldest names, must show a full
		// page of 10 rows, not page 2's former 2.
		pending.findViewById(R.id.next).performClick();
		DBGeolog db = new DBGeolog(context);
		db.open();
		db.updateRecord(names[0]);
		db.updateRecord(names[1]);
		db.close();
		pending.findViewById(R.id.refresh).performClick();
		assertEquals(10, list.getAdapter().getCount());
	}
}
