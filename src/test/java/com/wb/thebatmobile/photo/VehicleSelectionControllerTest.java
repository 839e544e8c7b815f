/*
 * Checks the vehicle selection screen: only locked vehicles get a locked button, and tapping one
 * opens the unlock popup. An unlocked vehicle's button opens its popup, and the lock button also
 * opens the unlock popup. Popups close when tapped outside. The screen links to preorder, help
 * leads to the instructions, and main returns to the menu.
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
public class VehicleSelectionControllerTest {

	@Test
	public void selectionShowsTheLocksAndOpensVehiclePopups() throws Exception {
		Activity activity = Screen.start();
		// Vehicle 3 is unlocked before selection is built, so vehicles 2, 4 and 5 keep locked
		// buttons and 3 does not.
		Settings.setLock(3, false);
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "start_rectbutton");
		assertNotNull(Screen.find(activity, "mobile02_locked_rectbutton"));
		assertNull(Screen.find(activity, "mobile03_locked_rectbutton"));
		assertNotNull(Screen.find(activity, "mobile04_locked_rectbutton"));
		assertNotNull(Screen.find(activity, "mobile05_locked_rectbutton"));

		Screen.tap(activity, "mobile02_locked_rectbutton");
		assertNotNull(Screen.find(activity, "unlock_marker_pu_segment"));
		Screen.tapAt(activity, 5, 5);
		// With vehicle 3 unlocked, its popup button opens the vehicle's popup.
		Screen.tap(activity, "mobile03_pu_button");
		assertNotNull(Screen.find(activity, "mobile03_pu_segment"));
		Screen.tapAt(activity, 5, 5);
		assertNull(Screen.find(activity, "mobile03_pu_segment"));
		Screen.tap(activity, "lock_rectbutton");
		assertNotNull(Screen.find(activity, "unlock_marker_pu_segment"));
		Screen.tapAt(activity, 5, 5);
		assertNull(Screen.find(activity, "unlock_marker_pu_segment"));

		Screen.tap(activity, "preorder_rectbutton");
		assertEquals("http://example.org/preorder", Screen.openedLink(activity));
		// Help opens the instructions, and start there returns to selection, where main leads to
		// the menu.
		Screen.tap(activity, "help_button");
		assertNotNull(Screen.find(activity, "instruction_segment"));
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "main_button");
		assertNotNull(Screen.find(activity, "main_menu_segment"));
	}
}
