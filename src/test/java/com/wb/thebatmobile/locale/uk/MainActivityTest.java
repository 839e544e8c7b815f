/*
 * Launches MainActivity through Robolectric's ActivityController and checks the state at launch:
 * default vehicle locks, a landscape full-screen window, font scale, a hidden action bar and an
 * open camera. It then checks the splash-to-menu delay, that pausing releases the camera, and that
 * a lock change survives into a new activity.
 */
package com.wb.thebatmobile.locale.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.WindowManager;

import com.mx.selrebex.elements.MXUILiveTextView;
import com.wb.host.Screen;
import com.wb.thebatmobile.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launchShowsSplashThenMainMenuWithCameraAndKeepsLocks() throws Exception {
		// Taken before setup, so the splash delay is measured from the launch.
		long launched = System.currentTimeMillis();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = app.get();

		// By default only vehicle 1 is unlocked, and vehicles 2 to 5 are locked.
		assertFalse(Settings.getLock(1));
		for (int vehicle = 2; vehicle <= 5; vehicle++) {
			assertTrue(Settings.getLock(vehicle));
		}
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(0.5f, MXUILiveTextView.getFontSizeScale(), 0f);
		assertFalse(activity.getActionBar().isShowing());
		Camera camera = MainActivity.getCameraManager().getCamera();
		assertNotNull(camera);

		assertNotNull(Screen.find(activity, "splash_segment"));
		Screen.waitUntil(() -> Screen.find(activity, "main_menu_segment") != null, 10000);
		assertTrue(System.currentTimeMillis() - launched >= 3000);
		assertNull(Screen.find(activity, "splash_segment"));

		// Changed while the first activity runs, so the second launch must read the stored value
		// back.
		Settings.setLock(3, false);
		app.pause();
		// Pausing alone releases the camera.
		assertTrue(shadowOf(camera).isReleased());
		app.stop().destroy();

		// A new activity reloads the settings: vehicle 3 stays unlocked, 1 stays unlocked and 2
		// stays locked.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(Settings.getLock(1));
		assertFalse(Settings.getLock(3));
		assertTrue(Settings.getLock(2));
	}
}
