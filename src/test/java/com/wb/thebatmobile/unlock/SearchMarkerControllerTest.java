/*
 * Opens the marker search from vehicle selection and feeds the camera shadow pictures that show a
 * known number of red dots. The tests check that n dots unlock vehicle n + 1, and only if it is
 * still locked. Five dots, or a picture without red dots, bring up the failure popup. The picture
 * property is set just before each capture and cleared after each test, and an unlock is shown to
 * survive a new activity.
 */
package com.wb.thebatmobile.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.wb.host.DeviceCameraShadow;
import com.wb.host.Screen;
import com.wb.thebatmobile.Settings;
import com.wb.thebatmobile.locale.uk.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchMarkerControllerTest {
	Activity activity;

	@Before
	public void start() throws Exception {
		activity = Screen.start();
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "start_rectbutton");
	}

	@After
	public void forgetPicture() {
		System.clearProperty(DeviceCameraShadow.PICTURE_PROPERTY);
	}

	/**
	 * The lock button, then the store button of the unlock popup, then start on the marker
	 * instructions opens the camera view.
	 */
	void searchMarker() {
		Screen.tap(activity, "lock_rectbutton");
		Screen.tap(activity, "store_button");
		Screen.tap(activity, "start_rectbutton");
		assertNotNull(Screen.find(activity, "camera_view_segment"));
	}

	/**
	 * The shadow reads the property when a picture is taken, so the picture can change between
	 * captures without leaving the screen.
	 */
	void picture(String name) {
		System.setProperty(DeviceCameraShadow.PICTURE_PROPERTY, getClass().getResource("/pictures/" + name).getPath());
	}

	@Test
	public void threeRedDotsUnlockVehicleFourAndOnlyOnce() throws Exception {
		searchMarker();
		Camera camera = MainActivity.getCameraManager().getCamera();
		assertTrue(shadowOf(camera).isPreviewing());
		// A 1024 x 768 display gets the 1024 x 768 preview and the smallest 4:3 picture, 640 x
		// 480.
		assertEquals(640, camera.getParameters().getPictureSize().width);
		assertEquals(1024, camera.getParameters().getPreviewSize().width);

		picture("red3.jpg");
		long captured = System.currentTimeMillis();
		// A tap on the camera view takes the picture.
		Screen.tapAt(activity, 512, 300);
		// Three red dots unlock vehicle 4 only; 3 stays locked.
		assertFalse(Settings.getLock(4));
		assertTrue(Settings.getLock(3));
		assertNotNull(Screen.find(activity, "selection_segment"));
		assertNull(Screen.find(activity, "mobile04_locked_rectbutton"));
		// Selection returns at once with an unlocked banner that lasts at least 5 s and ends
		// within the 8 s wait.
		assertNotNull(Screen.find(activity, "mobile04_unlocked_segment"));
		Screen.waitUntil(() -> Screen.find(activity, "mobile04_unlocked_segment") == null, 8000);
		assertTrue(System.currentTimeMillis() - captured >= 5000);
		// Vehicle 2 stays locked, so its button still opens the unlock popup.
		Screen.tap(activity, "mobile02_locked_rectbutton");
		assertNotNull(Screen.find(activity, "unlock_marker_pu_segment"));
		Screen.tapAt(activity, 5, 5);

		searchMarker();
		// The property still names red3.jpg, so vehicle 4 is found again and the already-unlocked
		// popup appears; find another closes it.
		Screen.tap(activity, "take_photo_button");
		assertNotNull(Screen.find(activity, "already_unlocked_pu_segment"));
		Screen.tap(activity, "find_another_button");
		assertNull(Screen.find(activity, "already_unlocked_pu_segment"));
		picture("blue2.jpg");
		Screen.tapAt(activity, 512, 300);
		// Blue dots count for nothing, and the failure popup appears.
		assertNotNull(Screen.find(activity, "unlock_failure_pu_segment"));
		Screen.tap(activity, "try_again_button");
		assertNull(Screen.find(activity, "unlock_failure_pu_segment"));
		// Taking the picture stopped the preview; try again restarts it.
		assertTrue(shadowOf(camera).isPreviewing());
		Screen.tap(activity, "back_button");
		assertNotNull(Screen.find(activity, "selection_segment"));

		// A new activity still has vehicle 4 unlocked.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(Settings.getLock(4));
	}

	@Test
	public void redDotCountMapsToTheVehicleAfterIt() throws Exception {
		searchMarker();
		picture("red1.jpg");
		Screen.tapAt(activity, 512, 300);
		// One dot unlocks vehicle 2; a tap outside closes the banner before the next search.
		assertNotNull(Screen.find(activity, "mobile02_unlocked_segment"));
		Screen.tapAt(activity, 5, 5);

		searchMarker();
		picture("red4.jpg");
		Screen.tapAt(activity, 512, 300);
		assertNotNull(Screen.find(activity, "mobile05_unlocked_segment"));
		Screen.tapAt(activity, 5, 5);

		searchMarker();
		picture("red5.jpg");
		Screen.tapAt(activity, 512, 300);
		// Five dots would point past vehicle 5, so the result is failure and no vehicle changes.
		assertNotNull(Screen.find(activity, "unlock_failure_pu_segment"));
		assertTrue(Settings.getLock(3));
		assertTrue(Settings.getLock(4));
	}
}
