/*
 * Checks the first screen a user without a login gets: one tab holding the login activity, a Login
 * button, and an options menu whose first item, Login, is handled and leaves tab 0 selected.
 */
package com.britelio.its;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.Button;
import android.widget.TabWidget;

import com.britelio.its.activities.ActivityLogin;
import com.britelio.its.activities.ActivityTabLayout;
import com.britelio.its.activities.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;

/**
 * A new user starts the app and sees the login screen.
 */
public class StartTest extends AppTest {

	@Test
	public void newUserSeesTheLoginTabAndItsMenu() {
		ActivityTabLayout app = startApp();

		assertNotNull(app.findViewById(R.id.top_heading));
		TabWidget tabs = app.getTabWidget();
		assertEquals(1, tabs.getTabCount());
		assertTrue(app.getCurrentActivity() instanceof ActivityLogin);
		assertEquals("Login", ((Button) app.getCurrentActivity().findViewById(R.id.btnLogin)).getText().toString());

		app.findViewById(R.id.menu).performClick();
		// Clicking the menu view does not expose the items, so a Robolectric RoboMenu is filled
		// through onPrepareOptionsMenu and then inspected and selected directly.
		Menu menu = new RoboMenu(app);
		app.onPrepareOptionsMenu(menu);
		assertEquals("Login", menu.getItem(0).getTitle().toString());
		assertTrue(app.onOptionsItemSelected(menu.getItem(0)));
		assertEquals(0, app.getTabHost().getCurrentTab());
	}
}
