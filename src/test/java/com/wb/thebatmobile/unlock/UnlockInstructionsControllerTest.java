/*
 * Checks that the unlock popup's store button opens the marker instructions. Back there returns to
 * vehicle selection, and start opens the camera view for the marker search.
 */
package com.wb.thebatmobile.unlock;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.wb.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnlockInstructionsControllerTest {

	@Test
	public void storeButtonLeadsToMarkerInstructionsAndMarkerSearch() throws Exception {
		Activity activity = Screen.start();
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "lock_rectbutton");
		Screen.tap(activity, "store_button");
		// Back from the marker instructions goes to selection and not to the popup.
		assertNotNull(Screen.find(activity, "marker_inst_segment"));
		Screen.tap(activity, "back_button");
		assertNotNull(Screen.find(activity, "selection_segment"));

		Screen.tap(activity, "lock_rectbutton");
		Screen.tap(activity, "store_button");
		Screen.tap(activity, "start_rectbutton");
		assertNotNull(Screen.find(activity, "camera_view_segment"));
	}
}
