/*
 * Builds a MainMenuController by hand, makes its view the activity's main view and shows
 * SharePhotoMenuController as a popup from it. It then checks that the three share buttons open no
 * link and leave the popup open, and that cancel removes it.
 */
package com.wb.thebatmobile.photo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.wb.host.Screen;
import com.wb.mvc.Controller;
import com.wb.thebatmobile.intro.MainMenuController;
import com.wb.thebatmobile.locale.uk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharePhotoMenuControllerTest {

	@Test
	public void shareButtonsOnlyLogAndCancelRemovesThePopup() throws Exception {
		Activity activity = Screen.start();
		Controller screen = new MainMenuController(activity);
		((MainActivity) activity).setMainView(screen.getView());
		screen.showPopup(SharePhotoMenuController.class);
		// Settles so the popup is laid out before its buttons are tapped.
		Screen.settle();

		Screen.tap(activity, "photo_fb_button");
		Screen.tap(activity, "photo_tw_button");
		Screen.tap(activity, "photo_email_button");
		assertNotNull(Screen.find(activity, "share_photo_opt_pu_segment"));
		assertNull(Screen.openedLink(activity));
		Screen.tap(activity, "cancel_button");
		assertNull(Screen.find(activity, "share_photo_opt_pu_segment"));
	}
}
