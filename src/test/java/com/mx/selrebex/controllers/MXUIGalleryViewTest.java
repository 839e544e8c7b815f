/*
 * Sends synthetic touches to the window around the gallery's centre and checks that swipes flip
 * pages, a double tap zooms, a drag while zoomed moves the image, and scrollToImageNamed jumps by
 * name. It also checks the exact sequence of delegate calls.
 */
package com.mx.selrebex.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.mx.selrebex.LibraryController;
import com.mx.selrebex.elements.ZoomImageView;
import com.wb.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MXUIGalleryViewTest {
	/**
	 * Shared by the gesture calls; time keeps growing across gestures, so every event comes after
	 * the previous one.
	 */
	View window;
	float x, y;
	long time;

	/** Touches at the given offsets from the gallery's middle, 40 ms apart. */
	void gesture(int... actionXY) {
		// The arguments are triples of action, x offset and y offset, so the length must be a
		// multiple of three.
		for (int i = 0; i < actionXY.length; i += 3) {
			time += 40;
			// Down time and event time are the same value, and meta state is 0.
			window.dispatchTouchEvent(MotionEvent.obtain(time, time, actionXY[i], x + actionXY[i + 1], y + actionXY[i + 2], 0));
		}
		Screen.settle();
	}

	@Test
	public void swipesZoomsDragsAndScrollsToImagesByName() throws Exception {
		LibraryController controller = LibraryController.shown();
		MXUIGalleryView gallery = controller.gallery;
		ViewFlipper flipper = (ViewFlipper) gallery.getChildAt(0);
		window = controller.getActivity().getWindow().getDecorView();
		Rect visible = new Rect();
		gallery.getGlobalVisibleRect(visible);
		x = visible.exactCenterX();
		y = visible.exactCenterY();
		time = SystemClock.uptimeMillis();
		int down = MotionEvent.ACTION_DOWN, move = MotionEvent.ACTION_MOVE, up = MotionEvent.ACTION_UP;

		// A leftward swipe from +100 to -100 moves to the next page, index 1.
		gesture(down, 100, 0, move, 20, 0, move, -60, 0, up, -100, 0);
		assertEquals(1, flipper.getDisplayedChild());
		gesture(down, -100, 0, move, -20, 0, move, 60, 0, up, 100, 0);
		// A second rightward swipe at the first page neither moves nor tells the delegate
		// anything, as the call log below shows.
		gesture(down, -100, 0, move, -20, 0, move, 60, 0, up, 100, 0);
		assertEquals(0, flipper.getDisplayedChild());

		gesture(down, 0, 0, up, 0, 0);
		// Two taps 40 ms apart count as a double tap, which zooms to 4.
		gesture(down, 0, 0, up, 0, 0);
		ZoomImageView image = (ZoomImageView) flipper.getCurrentView();
		assertEquals(4f, image.getScale(), 0f);
		// Dragging right and down while zoomed must move the image in both directions.
		gesture(down, 0, 0, move, 30, 20, move, 60, 40, up, 60, 40);
		assertTrue(image.getTranslationX() > 0);
		assertTrue(image.getTranslationY() > 0);

		gallery.scrollToImageNamed("gallery_c");
		assertEquals(2, flipper.getDisplayedChild());
		// Each page change tells the delegate first "drag" and then the new image's name.
		assertEquals(Arrays.asList("drag", "gallery_b", "drag", "gallery_a", "zoom", "drag", "gallery_c"),
				controller.told);

		controller.removeViewFromSuperview();
		controller.getActivity().setContentView(controller.getView());
		// Scrolling by name must still work after the view is detached and attached again.
		gallery.scrollToImageNamed("gallery_a");
		assertEquals(0, flipper.getDisplayedChild());
	}
}
