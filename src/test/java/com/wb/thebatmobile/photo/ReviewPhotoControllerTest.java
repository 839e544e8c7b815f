/*
 * Reaches the review screen in @Before by taking a photo with the mobile01_02 overlay. No picture
 * property is set, so the camera shadow supplies its plain grey frame. The tests check that
 * tapping the photo toggles the controls, that share shows the action bar with an ACTION_SEND
 * intent for a JPEG copy, and that save writes to the media store, disables itself and shows a
 * check mark for at least 3 s. Back returns straight to take-photo after saving, but asks first on
 * an unsaved photo.
 */
package com.wb.thebatmobile.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ActivityChooserModel;
import android.widget.ShareActionProvider;

import com.mx.selrebex.utils.MXUIResourceBundle;
import com.wb.compositecam.OverlayView;
import com.wb.host.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ReviewPhotoControllerTest {
	/**
	 * Left on the review screen by takePhoto for each test.
	 */
	Activity activity;

	@Before
	public void takePhoto() throws Exception {
		activity = Screen.start();
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "mobile01_pu_button");
		Screen.tap(activity, "mobile01_02_button");
		Screen.tap(activity, "take_photo_button");
	}

	@Test
	public void reviewTogglesSavesSharesAndGoesBack() throws Exception {
		// A tap on the photo hides the controls' layer, and a second tap brings it back.
		Screen.tapAt(activity, 512, 300);
		assertNull(Screen.find(activity, "photo_confirm_segment"));
		Screen.tapAt(activity, 512, 300);
		assertNotNull(Screen.find(activity, "photo_confirm_segment"));

		Screen.tap(activity, "share_button");
		assertTrue(activity.getActionBar().isShowing());
		// The share provider keeps its intent in the chooser model under its default history file,
		// so it is read back from there.
		Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		// The stream extra is a file Uri; decoding it shows the shared copy is full size.
		Bitmap copy = BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(1280, copy.getWidth());
		// A tap hides the action bar but leaves the controls in place.
		Screen.tapAt(activity, 512, 300);
		assertFalse(activity.getActionBar().isShowing());
		assertNotNull(Screen.find(activity, "photo_confirm_segment"));

		assertNull(Screen.find(activity, "save_checkmark_group"));
		long tapped = System.currentTimeMillis();
		Screen.tap(activity, "save_button");
		// Save works once: after one tap the button stays disabled.
		assertFalse(Screen.find(activity, "save_button").isEnabled());
		assertNotNull(Screen.find(activity, "save_checkmark_group"));
		// The photo is the first image stored in this test's media store, so it sits at id 1.
		try (InputStream saved = activity.getContentResolver().openInputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"))) {
			Bitmap photo = BitmapFactory.decodeStream(saved);
			assertEquals(1280, photo.getWidth());
			assertEquals(960, photo.getHeight());
		}
		// The check mark goes away after at least 3 s and no later than the 6 s wait.
		Screen.waitUntil(() -> Screen.find(activity, "save_checkmark_group") == null, 6000);
		assertTrue(System.currentTimeMillis() - tapped >= 3000);

		// Once the photo is saved, back returns to take-photo without asking.
		Screen.tap(activity, "back_button");
		assertNotNull(Screen.find(activity, "take_photo_segment"));
		Screen.tap(activity, "take_photo_button");
		// The main button on the new review screen leads to the menu.
		Screen.tap(activity, "main_button");
		assertNotNull(Screen.find(activity, "main_menu_segment"));
	}

	@Test
	public void backBeforeSavingAsksFirst() throws Exception {
		Screen.tap(activity, "back_button");
		// Back on an unsaved photo opens a delete confirmation; no closes it and stays on review.
		assertNotNull(Screen.find(activity, "video_adj_delete_pu_segment"));
		Screen.tap(activity, "no_button");
		assertNull(Screen.find(activity, "video_adj_delete_pu_segment"));
		assertNotNull(Screen.find(activity, "photo_confirm_segment"));

		Screen.tap(activity, "back_button");
		Screen.tap(activity, "yes_button");
		assertNotNull(Screen.find(activity, "take_photo_segment"));
		Bitmap overlay = Screen.findView(activity, OverlayView.class).getImage();
		// Yes discards the photo and returns to take-photo with the chosen vehicle's overlay,
		// compared pixel for pixel with a freshly loaded copy.
		assertTrue(overlay.sameAs(MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(activity, "mobile01_02_place_image")));
	}
}
