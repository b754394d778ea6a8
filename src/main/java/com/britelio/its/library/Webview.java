/*
 * Loads one server page, chosen by an index into the action array, into the screen's web view and
 * handles progress, errors and reload. getWebview builds the URL, decides whether to append the
 * login data as query parameters, sets up the view and starts the load, then wires the reload
 * image to repeat the whole sequence. The view stays hidden until a page finishes without an
 * error; an error shows the no-network layout and the text view instead.
 */
package com.britelio.its.library;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.its.activities.R;

import java.util.regex.Pattern;

public class Webview {

	private Activity activity;
	private String baseUrl, url, loadUrl;
	private String[] item;
	private ProgressDialogBox progressDialogBox;
	private InflateLayout inflateLayout;
	/**
	 * Static so other code, such as Logout, can reach the last loaded view.
	 */
	public static WebView webview;
	public static TextView tv;
	private boolean isError = false;
	private int action;

	public Webview(Activity activity) {
		this.activity = activity;
		progressDialogBox = new ProgressDialogBox(activity);
		inflateLayout = new InflateLayout(activity);
	}

	public void getWebview(final int action) {

		this.action = action;
		baseUrl = activity.getResources().getString(R.string.baseURL);
		item = activity.getResources().getStringArray(R.array.action); 

		url = baseUrl + item[action];
		url();
		setWebview();
		refreshActivity();
	}

	private String urlWithoutCookie() {

		Sessions sessions = new Sessions(activity);
		String loginId = sessions.loginId;
		String sessionId = sessions.sessionId;

		UserFunctions userFunctions = new UserFunctions(activity);
		String versionName = userFunctions.getVersionName();
		// Parameters start with "&", so they are appended to whatever the action entry already
		// holds; a missing id comes out as the text "null".
		String urlWithoutCookie = url + "&loginId=" + loginId + "&versionName=" + versionName + "&sessionId=" + sessionId + "&packageName=" + activity.getPackageName();
		return urlWithoutCookie;
	}

	private void url() {

		String urlWithoutCookie = urlWithoutCookie();

		CookieSyncManager.createInstance(activity);
		CookieManager cookieManager = CookieManager.getInstance();
		String getCookie = cookieManager.getCookie(url);

		// The cookie string holds name=value pairs separated by ";". With no cookie or a single
		// pair, the ids go in the URL; with two or more, such as "loginId=4; sessionId=9", the
		// plain URL is loaded and the cookies carry them.
		if(getCookie == null) {

			loadUrl = urlWithoutCookie;
		}		
		else {
			String[] cookieLength =	Pattern.compile(";").split(getCookie);
			if(cookieLength.length <= 1) {

				loadUrl = urlWithoutCookie;
			}
			else {

				loadUrl = url;
			}
		}
	}

	private void setWebview() {

		progressDialogBox.webViewProgressDialog();
		webview = (WebView) activity.findViewById(R.id.webview);
		webview.setVisibility(View.GONE);  
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				progressDialogBox.dismissDialog();
				// onPageFinished also fires after an error, so the flag keeps the view hidden
				// then.
				if(!isError) {

					webview.setVisibility(View.VISIBLE);
					webview.requestFocus(View.FOCUS_DOWN);
				}				
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				super.onReceivedError(view, errorCode, description, failingUrl);
				inflateLayout.inflateLayerNoNetwork();
				tv.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				isError = true;
			}
		});
		webview.loadUrl(loadUrl);
	}

	private void refreshActivity() {

		ImageView reload = (ImageView) activity.findViewById(R.id.reload);
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The flag is cleared before reloading so that the next successful page becomes
				// visible.
				if(isError) {
					tv.setVisibility(View.GONE);
				}				
				isError = false;
				getWebview(action);				
			}
		});
	}
}
