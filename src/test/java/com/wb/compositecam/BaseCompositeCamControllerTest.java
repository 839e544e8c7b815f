/*
 * Drives the app from a fresh launch to the take-photo screen for vehicle image mobile01_02, using
 * Screen taps, while DeviceCameraShadow returns scene.jpg as every picture. It then checks the
 * live preview, dragging and pinching the overlay, and the pixels of the composed photo that
 * BaseReviewPhotoController.image holds. The @Before method sets the picture property and the
 * @After method clears it, so later tests in the same JVM get the shadow's grey frame. touch and
 * pinch build MotionEvents, dispatch them through the decor view so normal hit testing picks the
 * overlay, and then settle the screen before anything is asserted.
 */
package com.wb.compositecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wb.host.DeviceCameraShadow;
import com.wb.host.Screen;
import com.wb.thebatmobile.locale.uk.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The take-photo screen: preview, overlay gestures and the composed picture. */
@RunWith(RobolectricTestRunner.class)
public class BaseCompositeCamControllerTest {
	/**
	 * Colours expected in the composed photo where the overlay does not cover it: BLUE and GREEN
	 * where scene.jpg shows through, YELLOW across the banner.
	 */
	static final int BLUE = Color.rgb(0x30, 0x60, 0xc0);
	static final int GREEN = Color.rgb(0x40, 0xa0, 0x40);
	static final int YELLOW = Color.rgb(0xff, 0xd2, 0x00);

	/**
	 * Set up by openTakePhoto and shared by the gesture helpers, which dispatch to its window.
	 */
	Activity activity;

	@Before
	public void openTakePhoto() throws Exception {
		// Must be set before any picture is taken; the shadow reads the property on each
		// takePicture call.
		System.setProperty(DeviceCameraShadow.PICTURE_PROPERTY, getClass().getResource("/pictures/scene.jpg").getPath());
		activity = Screen.start();
		// The first start tap goes to the instructions and the second to vehicle selection; the
		// popup button and then the image button open take-photo with that vehicle's overlay.
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "start_rectbutton");
		Screen.tap(activity, "mobile01_pu_button");
		Screen.tap(activity, "mobile01_02_button");
	}

	@After
	public void forgetPicture() {
		System.clearProperty(DeviceCameraShadow.PICTURE_PROPERTY);
	}

	@Test
	public void takePhotoComposesTheDraggedOverlayAndBannerAndOpensReview() throws Exception {
		// Entering the screen starts the camera preview.
		assertTrue(shadowOf(MainActivity.getCameraManager().getCamera()).isPreviewing());
		CameraPreview preview = Screen.findView(activity, CameraPreview.class);
		// The preview fills the 1024 x 768 screen, whose centre (512, 384) is where the gestures
		// below start.
		assertEquals(1024, preview.getWidth());
		assertEquals(768, preview.getHeight());
		// Leaving and coming back checks that a second visit builds a working screen; the overlay
		// is looked up only after this, so it belongs to the new screen.
		Screen.tap(activity, "back_button");
		assertNotNull(Screen.find(activity, "selection_segment"));
		Screen.tap(activity, "mobile01_pu_button");
		Screen.tap(activity, "mobile01_02_button");

		OverlayView overlay = Screen.findView(activity, OverlayView.class);
		// A drag of 100 right and 50 down, made in two equal moves.
		touch(MotionEvent.ACTION_DOWN, 512, 384);
		touch(MotionEvent.ACTION_MOVE, 562, 409);
		touch(MotionEvent.ACTION_UP, 612, 434);
		Screen.tap(activity, "take_photo_button");

		assertNotNull(Screen.find(activity, "photo_confirm_segment"));
		// The review screen takes the composed photo from this static field.
		Bitmap photo = BaseReviewPhotoController.image;
		// The 1280 x 960 picture against the 1024 x 768 preview gives the 1.25 factor used below.
		assertEquals(1280, photo.getWidth());
		assertEquals(960, photo.getHeight());
		// picture / preview = 1280 / 1024: the overlay's centre moves from (512, 384) to
		// (612, 434) on screen, so to (765, 542) in the picture; it is 375 x 187 there
		int overlayColor = overlay.getImage().getPixel(150, 75);
		assertColor(overlayColor, photo.getPixel(765, 542));
		// 940 is 765 + 175, still inside the overlay's half width of 187.
		assertColor(overlayColor, photo.getPixel(940, 542));
		// 560 is 765 - 205, just past the left edge, where the scene's green shows.
		assertColor(GREEN, photo.getPixel(560, 542));
		// 440 is 542 - 102, above the overlay's half height of 93.
		assertColor(BLUE, photo.getPixel(765, 440));
		// the 480 x 80 banner spans the width, 213 high at the bottom
		assertColor(YELLOW, photo.getPixel(10, 750));
		assertColor(YELLOW, photo.getPixel(1270, 955));
		// The shadow stops the preview when a picture is taken, so this shows the screen restarts
		// it.
		assertTrue(shadowOf(MainActivity.getCameraManager().getCamera()).isPreviewing());
	}

	@Test
	public void pinchScalesTheOverlayWithinItsLimits() throws Exception {
		OverlayView overlay = Screen.findView(activity, OverlayView.class);
		// The span grows 4.5 times, past the upper limit, so the scale is clamped.
		pinch(overlay, 100, 450);
		assertEquals(OverlayView.MAX_SCALE, overlay.scale, 0f);

		Screen.tap(activity, "take_photo_button");
		Bitmap photo = BaseReviewPhotoController.image;
		// 300 x 150 at scale 2, times 1.25: 750 wide about the centre (640, 480)
		int overlayColor = overlay.getImage().getPixel(150, 75);
		// 640 - 360 = 280, inside a half width of 375.
		assertColor(overlayColor, photo.getPixel(640 - 360, 480));
		// 640 - 390 = 250, outside the overlay, so the scene's blue shows.
		assertColor(BLUE, photo.getPixel(640 - 390, 400));

		// Back on an unsaved photo asks first; yes discards it and rebuilds take-photo, so the
		// overlay has to be found again.
		Screen.tap(activity, "back_button");
		Screen.tap(activity, "yes_button");
		overlay = Screen.findView(activity, OverlayView.class);
		// Each pinch shrinks the span to a third; two in a row drive the scale down to its lower
		// clamp.
		pinch(overlay, 900, 300);
		pinch(overlay, 900, 300);
		assertEquals(OverlayView.MIN_SCALE, overlay.scale, 0f);
	}

	/**
	 * Sends a one-finger event to the window at the current uptime, then settles so the screen
	 * reflects it.
	 */
	void touch(int action, float x, float y) {
		long time = SystemClock.uptimeMillis();
		activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
		Screen.settle();
	}

	/** Two fingers about the centre, moving from one horizontal span to the other in steps. */
	void pinch(View view, float fromSpan, float toSpan) {
		// One down time is shared by every event of the gesture, while event times step 20 ms
		// apart up to 240.
		long down = SystemClock.uptimeMillis();
		// The centre of the 1024 x 768 screen.
		float cx = 512, cy = 384;
		View window = activity.getWindow().getDecorView();
		// The first finger goes down alone; the second follows as pointer index 1, which is
		// encoded in the action's pointer index bits.
		window.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, cx - fromSpan / 2, cy));
		window.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - fromSpan / 2, cy, cx + fromSpan / 2, cy));
		for (int step = 1; step <= 10; step++) {
			// Linear steps: from 100 to 450, step 1 gives 135 and step 10 gives 450.
			float span = fromSpan + (toSpan - fromSpan) * step / 10;
			window.dispatchTouchEvent(event(down + step * 20, MotionEvent.ACTION_MOVE, cx - span / 2, cy, cx + span / 2, cy));
		}
		// Pointer 1 lifts first, and then the last finger sends the plain ACTION_UP.
		window.dispatchTouchEvent(event(down + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - toSpan / 2, cy, cx + toSpan / 2, cy));
		window.dispatchTouchEvent(event(down + 240, MotionEvent.ACTION_UP, cx - toSpan / 2, cy));
		Screen.settle();
	}

	/**
	 * Each x, y pair in turn becomes one finger, and its pointer id is its index.
	 */
	static MotionEvent event(long time, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// The arguments after the coordinates are meta state, button state, x and y precision 1,
		// device id, edge flags, source and flags.
		return MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Within what RGB 565 and JPEG leave of a colour. */
	static void assertColor(int expected, int actual) {
		// The alpha byte is masked off so that the message shows only the RGB digits; each channel
		// may differ by at most 12.
		String message = String.format("expected #%06x, got #%06x", expected & 0xffffff, actual & 0xffffff);
		assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 12);
		assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 12);
		assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12);
	}
}
