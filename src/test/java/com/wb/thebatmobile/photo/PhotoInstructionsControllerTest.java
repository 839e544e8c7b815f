/*
 * Checks the instructions screen reached by the first start tap. While vehicles are locked it
 * shows the lock message and a lock button that opens the unlock popup; it links to preorder and
 * leads back to the menu or on to vehicle selection. Once every vehicle is unlocked, the lock
 * button and message are not built.
 */
package com.wb.thebatmobile.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.wb.host.Screen;
import com.wb.thebatmobile.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoInstructionsControllerTest {

	@Test
	public void instructionsLeadOnAndOpenTheUnlockPopup() throws Exception {
		Activity activity = Screen.start();
		Screen.tap(activity, "start_rectbutton");
		// With locks remaining, the lock message and buy caption are shown but the preorder
		// caption is not.
		assertNotNull(Screen.find(activity, "lock_message_pu_group"));
		assertNotNull(Screen.find(activity, "buy_button_livetext"));
		assertNull(Screen.find(activity, "preorder_button_livetext"));

		// The lock button opens the unlock popup, and a tap outside at the corner closes it.
		Screen.tap(activity, "lock_rectbutton");
		assertNotNull(Screen.find(activity, "unlock_marker_pu_segment"));
		Screen.tapAt(activity, 5, 5);
		assertNull(Screen.find(activity, "unlock_marker_pu_segment"));

		Screen.tap(activity, "preorder_rectbutton");
		assertEquals("http://example.org/preorder", Screen.openedLink(activity));
		Screen.tap(activity, "main_button");
		assertNotNull(Screen.find(activity, "main_menu_segment"));
		// From the menu, two start taps pass through the instructions again to selection.
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "start_rectbutton");
		assertNotNull(Screen.find(activity, "selection_segment"));
	}

	@Test
	public void lockButtonAndMessageHideOnceAllVehiclesAreUnlocked() throws Exception {
		Activity activity = Screen.start();
		// Locks are cleared before start is tapped, because the instructions screen reads them
		// when it is built.
		for (int vehicle = 1; vehicle <= 5; vehicle++) {
			Settings.setLock(vehicle, false);
		}
		Screen.tap(activity, "start_rectbutton");
		assertNull(Screen.find(activity, "lock_rectbutton"));
		assertNull(Screen.find(activity, "lock_message_pu_group"));
	}
}
