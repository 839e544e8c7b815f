/*
 * Checks that choosing image mobile01_03 in the mobile01 popup opens take-photo with that image as
 * the overlay, comparing the overlay's bitmap with the one the shared resource bundle loads for
 * mobile01_03_place_image.
 */
package com.wb.thebatmobile.photo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.mx.selrebex.utils.MXUIResourceBundle;
import com.wb.compositecam.OverlayView;
import com.wb.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VehicleImageSelectionControllerTest {

	@Test
	public void vehicleImageOpensTakePhotoWithItsOverlay() throws Exception {
		Activity activity = Screen.start();
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "mobile01_pu_button");
		Screen.tap(activity, "mobile01_03_button");

		assertNotNull(Screen.find(activity, "take_photo_segment"));
		Bitmap overlay = Screen.findView(activity, OverlayView.class).getImage();
		Bitmap expected = MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(activity, "mobile01_03_place_image");
		// sameAs compares size, configuration and pixels, so a scaled or recoloured overlay fails.
		assertTrue(expected.sameAs(overlay));
	}
}
