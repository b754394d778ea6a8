/*
 * Base class for the Robolectric tests: each test gets a fresh StubServer at the app's baseURL and
 * mounted external storage, and afterwards the server stops and the app-owned looper threads quit.
 * The helpers launch ActivityTabLayout, log in as user 7 or switch tabs, and await pumps the main
 * looper until a condition holds. The shadows listed in @Config replace Robolectric's TabHost,
 * TabSpec, ActivityGroup and TabActivity behaviour so the framework's tab code runs, and Launch
 * wires each child activity to its parent and to the shared AlarmManager.
 */
package com.britelio.its;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TabHost;

import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;
import com.britelio.its.library.Sessions;
import com.britelio.its.library.UserFunctions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The test host: the app as Android starts it, with real tabs, against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.Host.class, AppTest.Spec.class, AppTest.Group.class, AppTest.Tabs.class, AppTest.Launch.class})
public abstract class AppTest {

	protected StubServer server;
	protected Context context;

	@Before
	public void startServer() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Listens at the same baseURL the app reads, so every request the app makes reaches it.
		server = StubServer.start(context.getString(R.string.baseURL));
		// Mounted storage lets captures be written under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop();
		// The app's process ends with the test: its own looper threads too. The framework's shared
		// ones stay (a quit queued-work-looper hangs every later overlapping preference commit).
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			// Matches on the thread's class, so only threads of the app's own Thread subclasses
			// are stopped.
			if (looper.getThread().getClass().getName().startsWith("com.britelio.its.")) {
				looper.quit();
			}
		}
	}

	/** Launches the app as the launcher would. */
	protected ActivityTabLayout startApp(Intent intent) {
		// setup takes the activity through create, start and resume, so the tabs and child
		// activities exist on return.
		return Robolectric.buildActivity(ActivityTabLayout.class, intent).setup().get();
	}

	protected ActivityTabLayout startApp() {
		return startApp(new Intent(context, ActivityTabLayout.class));
	}

	/** Logs in as the server's user 7, as the login tab does, and starts the app. */
	protected ActivityTabLayout loggedIn() throws Exception {
		// A real request to the server; the ids are stored under the keys the app reads before the
		// launch, so it opens logged in.
		JSONObject reply = new UserFunctions(context).loginUser("field@example.com", "secret7");
		Sessions sessions = new Sessions(context);
		sessions.SavePreferences("LOGIN_ID", reply.getString("loginId"));
		sessions.SavePreferences("SESSION_ID", reply.getString("sessionId"));
		return startApp();
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tab(ActivityTabLayout app, int tab) {
		app.switchTab(tab);
		return (T) app.getCurrentActivity();
	}

	/** Runs the main looper until the condition holds (background threads reply through it). */
	protected void await(Callable<Boolean> condition) throws Exception {
		// The deadline is on the shadow clock, which each idle call moves forward 20 ms, so the
		// loop allows about 500 turns; the real sleep gives background threads time to post their
		// replies.
		long end = SystemClock.uptimeMillis() + 10000;
		while (!condition.call()) {
			if (SystemClock.uptimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	// Robolectric's own TabHost shadows fake the tabs: displace them so the framework's code runs.
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	// Empty shadow bodies: the framework's own methods run for these classes.
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	// TabActivity gets the same ShadowActivity base as Group, since TabActivity extends
	// ActivityGroup.
	@Implements(TabActivity.class)
	public static class Tabs extends Group {
	}

	/**
	 * LocalActivityManager asks this hidden class with a null system context: answer "no"; and let
	 * a child activity see its real parent and the one AlarmManager before its onCreate runs.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Launch {
		private static final Application.ActivityLifecycleCallbacks PARENT = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle bundle) {
				if (activity.isChild()) {
					// Copies mParent into the shadow, so getParent answers with the real parent
					// activity.
					Shadows.shadowOf(activity).setParent(ReflectionHelpers.getField(activity, "mParent"));
					// On a device every AlarmManager reaches one system service; here each context has its own.
					Shadow.<ShadowContextImpl>extract(activity.getBaseContext()).setSystemService(Context.ALARM_SERVICE,
							activity.getApplicationContext().getSystemService(Context.ALARM_SERVICE));
				}
			}

			public void onActivityCreated(Activity activity, Bundle bundle) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		};

		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			Application app = RuntimeEnvironment.getApplication();
			// Removed before it is added, so repeated launches leave a single registration of
			// PARENT.
			app.unregisterActivityLifecycleCallbacks(PARENT);
			app.registerActivityLifecycleCallbacks(PARENT);
			// No intent is treated as a sandbox activity, so the normal launch path runs.
			return false;
		}
	}
}
