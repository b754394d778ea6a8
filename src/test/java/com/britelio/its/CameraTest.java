/*
 * Robolectric tests of the camera tab. Without settings it only shows a progress dialog; once
 * configured it shows a preview, fills the GPS fields from simulated fixes, learns the city from
 * the server, drops and re-adds its location listeners with the lifecycle, and saves and uploads a
 * capture through a chain of dialogs. Most tests call configuredCamera first, which fills the
 * shared fields, and then use fixAndTap, press and categories to drive and read the dialogs. The
 * Lens shadow makes takePicture deliver a real JPEG.
 */
package com.britelio.its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britelio.its.activities.ActivityCamera;
import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.camera.CameraDialogCategory;
import com.britelio.its.camera.CameraGpsData;
import com.britelio.its.dashboard.DashboardCategories;
import com.britelio.its.db.DBManage;
import com.britelio.its.library.Sessions;
import com.britelio.its.services.ServiceCategories;
import com.britelio.its.services.ServiceSettings;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * The camera tab: preview, GPS, capture, the server's stages, save.
 */
@Config(shadows = CameraTest.Lens.class)
public class CameraTest extends AppTest {

	/**
	 * Set by configuredCamera or by the test itself; gps is the shadow of the camera's
	 * LocationManager.
	 */
	private ActivityCamera camera;
	private View icon;
	private ShadowLocationManager gps;

	@Before
	public void reset() {
		// CameraGpsData holds static state that outlives a test, so its samples and its lat, lon
		// and city id are cleared before each test.
		CameraGpsData.buildListData.clear();
		CameraGpsData.lat = CameraGpsData.lon = CameraGpsData.cityId = 0;
	}

	@Test
	public void withoutSettingsTheCameraOnlySaysStillConfiguring() throws Exception {
		camera = tab(loggedIn(), 1);

		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Without settings fetched, the camera stays behind this dialog and registers no location
		// listener.
		assertTrue(dialog.isShowing() && shadowOf(dialog).getMessage().toString().startsWith("Still configuring..."));
		assertTrue(shadowOf((LocationManager) camera.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void fixesFillTheGpsLayerAndTheServerNamesTheCity() throws Exception {
		ActivityTabLayout app = configuredCamera();

		assertTrue(((ViewGroup) camera.findViewById(R.id.camerapreview)).getChildAt(0) instanceof SurfaceView);
		assertTrue(icon.isShown() && camera.findViewById(R.id.close_cam).isShown());
		// Two satellites, only the first used in the fix, then a first fix after 1500 ms: the
		// sample records satellites=2, satellitesInFix=1 and timeToFix=1500.
		gps.simulateGnssStatus(new GnssStatus.Builder().addSatellite(1, 1, 30, 10, 20, true, true, true, false, 0, false, 0)
				.addSatellite(1, 2, 20, 10, 20, false, false, false, false, 0, false, 0).build());
		gps.simulateGnssStatusFirstFix(1500);
		gps.simulateLocation(fix(19.07f, 72.87f, 12));
		ShadowLooper.idleMainLooper();
		assertEquals("19.07 72.87 12.0 " + CameraGpsData.gpsDateTime,
				text(R.id.latitude) + " " + text(R.id.longitude) + " " + text(R.id.accuracy) + " " + text(R.id.dateTime));
		// TreeMap sorts the keys and tailMap keeps those from lat onward, so keys that sort
		// earlier are not compared.
		assertEquals("{lat=19.07, lon=72.87, satellites=2, satellitesInFix=1, timeToFix=1500}", new TreeMap<>(CameraGpsData.buildListData.get(0)).tailMap("lat").toString());
		// Moves the main clock 30 s so work the camera queued on it runs, then waits for the
		// server's city answer.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		await(() -> "Mumbai".equals(text(R.id.locationInfo)) && CameraGpsData.cityId == 2);

		var host = ShadowInstrumentation.getInstrumentation();
		// Pausing and stopping the tab host removes every listener; restarting adds one each for
		// GPS and network.
		host.callActivityOnPause(app);
		host.callActivityOnStop(app);
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
		host.callActivityOnRestart(app);
		host.callActivityOnStart(app);
		host.callActivityOnResume(app);
		assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		assertEquals(1, gps.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());

		host.callActivityOnPause(app); // paused without being stopped, as under a dialog-like screen
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
		host.callActivityOnResume(app);
		assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	@Test
	public void aCaptureWalksTheStagesAndIsSaved() throws Exception {
		// The category chosen on the dashboard is preselected in the category dialog.
		DashboardCategories.category = "Garbage";
		configuredCamera();

		// An accuracy of 80 is outside the 0 to 50 window, so only a toast appears and no dialog
		// opens.
		fixAndTap(18.52f, 73.85f, 80);
		assertEquals("Please click when ± is between 0.0 & 50.0", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		fixAndTap(18.52f, 73.85f, 8);
		// The 8 m fix opens a dialog; cancelling it enables the icon again.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(icon.isEnabled());

		icon.performClick();
		// Garbage is checked at index 1 because the dashboard chose it.
		assertEquals("[Pothole, Garbage] 1", categories());
		// Confirms the category, then the description, then the summary that shows the latitude,
		// which saves the capture.
		press(AlertDialog.BUTTON_POSITIVE);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editDescription)).setText("Overflowing");
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("18.52", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.latitude)).getText().toString());
		press(AlertDialog.BUTTON_POSITIVE);

		Cursor row = query("SELECT _id, lat, accuracy, category, description, status, localImagePath FROM geolog");
		// One record, with the 8 m fix, the chosen category and the description, still pending
		// upload.
		assertEquals("1 18.52 8.0 Garbage Overflowing pending", row.getCount() + " " + row.getFloat(1) + " " + row.getFloat(2) + " " + row.getString(3) + " " + row.getString(4) + " " + row.getString(5));
		File image = new File(row.getString(6));
		// The JPEG lands in FieldCapture under external storage, and its size shows it holds real
		// image bytes.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "FieldCapture"), image.getParentFile());
		assertTrue(image.length() > 1000);
		Cursor samples = query("SELECT COUNT(*), MIN(accuracy) FROM gps_data WHERE geologId=" + row.getInt(0));
		// Two GPS samples, with a best accuracy of 8.0, are tied to the record's _id.
		assertEquals("2 8.0", samples.getInt(0) + " " + samples.getFloat(1));
		// The record reaches the server with a gps field.
		await(() -> server.uploads.size() == 1 && server.uploads.get(0).has("gps"));
		assertEquals("Garbage", server.uploads.get(0).getString("category"));
	}

	@Test
	public void categoriesComeFromTheGpsCityServerCityOrDefaults() throws Exception {
		DashboardCategories.category = "Traffic Signal";
		configuredCamera();

		fixAndTap(18.52f, 73.85f, 5);
		// Traffic Signal is not offered here, so the first item, Pothole, is checked.
		assertEquals("[Pothole, Garbage] 0", categories());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Pothole", CameraDialogCategory.catLabelSelected);
		press(AlertDialog.BUTTON_NEGATIVE);

		fixAndTap(19.5f, 72.87f, 5);
		// At latitude 19.5 the list also offers Traffic Signal, which is checked at index 2.
		assertEquals("[Pothole, Garbage, Traffic Signal] 2", categories());
		press(AlertDialog.BUTTON_NEGATIVE);
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		await(() -> CameraGpsData.cityId == 2);
		icon.performClick();
		// Once city id 2 is known, the list becomes that city's categories, the Streetlight and
		// Traffic Signal pair that DashboardTest reads for Mumbai.
		assertEquals("[Streetlight, Traffic Signal] 1", categories());
	}

	private ActivityTabLayout configuredCamera() throws Exception {
		ActivityTabLayout app = loggedIn();
		// The camera tab is opened only after both services have saved uploadNotification and
		// hash.
		Robolectric.buildService(ServiceSettings.class).create().startCommand(0, 1);
		Robolectric.buildService(ServiceCategories.class).create().startCommand(0, 1);
		await(() -> new Sessions(context).uploadNotification != null && new Sessions(context).hash != null);
		camera = tab(app, 1);
		icon = camera.findViewById(R.id.icon_cam);
		gps = shadowOf((LocationManager) camera.getSystemService(Context.LOCATION_SERVICE));
		// With the network provider enabled, the camera also registers a network listener.
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		return app;
	}

	private void fixAndTap(float lat, float lon, float accuracy) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		gps.simulateLocation(fix(lat, lon, accuracy));
		ShadowLooper.idleMainLooper();
		icon.performClick();
	}

	private static Location fix(float lat, float lon, float accuracy) {
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(accuracy);
		location.setTime(1700000000000L);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	private String text(int id) {
		return ((TextView) camera.findViewById(id)).getText().toString();
	}

	private Cursor query(String sql) {
		Cursor cursor = new DBManage(context).open().db.rawQuery(sql, null);
		// Fails the test if the query returns no row; callers read from the first row.
		assertTrue(cursor.moveToFirst());
		return cursor;
	}

	private static String categories() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The items as a list plus the checked position, which is -1 when nothing is checked.
		return Arrays.toString(shadowOf(dialog).getItems()) + " " + dialog.getListView().getCheckedItemPosition();
	}

	private static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling lets the work the click posted run, such as showing the next dialog.
		ShadowLooper.idleMainLooper();
	}

	/** Takes real JPEGs. */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A blank 640x480 bitmap compressed at JPEG quality 80 and passed straight to the jpeg
			// callback; the shutter and raw callbacks are never called.
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}
}
