/*
 * Checks the web tab (tab 3 after login) against the test server. An upload made through
 * UserFunctions.uploadImage must appear on the list page, whether identity travels as loginId and
 * sessionId in the query or as cookies from setCookie. The tests also cover the loading dialog and
 * WebView visibility around onPageFinished and onReceivedError, and what reload does. The page is
 * read with fetch over HttpURLConnection because Robolectric's WebView records the URL without
 * loading it.
 */
package com.britelio.its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;
import com.britelio.its.library.Webview;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The web tab shows the server's list page of the logged-in user.
 */
public class WebTabTest extends AppTest {

	@Test
	public void webTabLoadsTheUsersListPageWithIdentityInQueryOrCookies() throws Exception {
		// The list address ends in "?", so the query-identity URL reads "list?&loginId=7&...",
		// with an empty first parameter.
		String list = context.getString(R.string.baseURL) + "list?";
		Activity web = tab(loggedIn(), 3);
		Sessions sessions = new Sessions(context);
		upload(sessions, "Broken lamp on Elm Road");
		WebView view = web.findViewById(R.id.webview);
		String url = shadowOf(view).getLastLoadedUrl();
		assertTrue(url, url.startsWith(list + "&loginId=7&"));
		// The URL must carry the very session the server issued at login for user 7.
		assertTrue(url, url.contains("&sessionId=" + server.sessionOf("7") + "&"));
		assertTrue(fetch(url, null).contains("Broken lamp on Elm Road"));

		// Until onPageFinished is called by hand, the loading dialog shows and the WebView is
		// GONE; finishing hides the dialog and shows the view.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals(View.GONE, view.getVisibility());
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		assertFalse(loading.isShowing());
		assertEquals(View.VISIBLE, view.getVisibility());

		// After setCookie, reload loads the bare list URL. Fetching it with the CookieManager's
		// cookies must still return the user's upload.
		new UserFunctions(context).setCookie(sessions.loginId, sessions.sessionId);
		web.findViewById(R.id.reload).performClick();
		assertEquals(list, shadowOf(view).getLastLoadedUrl());
		assertTrue(fetch(list, CookieManager.getInstance().getCookie(list)).contains("Broken lamp on Elm Road"));
	}

	@Test
	public void loadErrorShowsNoNetworkUntilReload() throws Exception {
		Activity web = tab(loggedIn(), 3);
		WebView view = web.findViewById(R.id.webview);
		String url = shadowOf(view).getLastLoadedUrl();
		WebViewClient client = shadowOf(view).getWebViewClient();
		// After an error, onPageFinished alone must not reveal the page: the text view Webview.tv
		// stays visible and the WebView stays hidden.
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
		client.onPageFinished(view, url);
		assertEquals(View.VISIBLE, Webview.tv.getVisibility());
		assertEquals(View.GONE, view.getVisibility());

		Dialog first = ShadowDialog.getLatestDialog();
		// Reload hides that text, shows a new loading dialog instead of reusing the first, and
		// loads the same URL. Only the next onPageFinished shows the WebView again.
		web.findViewById(R.id.reload).performClick();
		assertEquals(View.GONE, Webview.tv.getVisibility());
		assertNotSame(first, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	/**
	 * Sends a 64x48 JPEG with the stored login and session, using one current time for all three
	 * time arguments. It requires a success status, so a refused upload fails the test here.
	 */
	private void upload(Sessions s, String description) throws Exception {
		File jpeg = new File(context.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		UserFunctions uf = new UserFunctions(context);
		String now = uf.getDateTime();
		assertEquals("success", uf.uploadImage("img1", jpeg.getPath(), "Streetlight", 1, description, 12.9f, 77.6f,
				8f, 900f, s.loginId, s.sessionId, now, now, now, "device1").getString("status"));
	}

	/**
	 * A plain GET that sends a non-null cookie as the Cookie header and reads the whole body as
	 * UTF-8. An error status makes getInputStream throw.
	 */
	private static String fetch(String url, String cookie) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		if (cookie != null) {
			http.setRequestProperty("Cookie", cookie);
		}
		try (InputStream in = http.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
