/*
 * Drives the library flipbook with its slider and sequence buttons and checks which image is shown
 * by sampling the colour at the centre of the image view. Each expected colour belongs to one
 * slider end in one sequence of library_all.mxcsi. The test also checks that each sequence button
 * is shown only where a step is possible.
 */
package com.mx.selrebex.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.mx.selrebex.LibraryController;
import com.mx.selrebex.elements.MXUIFlipbookView;
import com.mx.selrebex.elements.MXUISlider;
import com.mx.selrebex.parser.UIImageView;
import com.wb.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MXUIFlipbookControllerTest {

	/** The colour in the middle of the image that the flipbook shows. */
	static int shownColor(MXUIFlipbookView flipbook) {
		// The last UIImageView child wins; if there is none, the drawing below fails on null.
		View image = null;
		for (View child : flipbook.subviews()) {
			if (child instanceof UIImageView) {
				image = child;
			}
		}
		// Draws the view into an offscreen bitmap of its own size so that pixels can be read back.
		Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
		image.draw(new Canvas(bitmap));
		int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// Each channel is snapped to 0 or 255, so smoothing cannot break the match with Color
		// constants: for example, red 230 gives round(0.90) = 1, which becomes 255, and 100 gives
		// round(0.39) = 0.
		return Color.rgb(Math.round(Color.red(color) / 255f) * 255, Math.round(Color.green(color) / 255f) * 255,
				Math.round(Color.blue(color) / 255f) * 255);
	}

	@Test
	public void sliderPicksTheImageAndButtonsStepThroughSequences() throws Exception {
		LibraryController controller = LibraryController.shown();
		Activity activity = controller.getActivity();
		MXUIFlipbookView flipbook = (MXUIFlipbookView) controller.getView();
		assertEquals(Color.RED, shownColor(flipbook));
		// The first sequence has no previous button.
		assertNull(Screen.find(activity, "previous_sequence_button"));

		MXUISlider slider = Screen.findView(activity, MXUISlider.class);
		// The maximum progress selects the last image of the current sequence.
		slider.setProgress(slider.getMax());
		Screen.settle();
		assertEquals(Color.BLUE, shownColor(flipbook));

		Screen.tap(activity, "next_sequence_button");
		assertEquals(Color.MAGENTA, shownColor(flipbook));
		// The next button is gone on the last sequence.
		assertNull(Screen.find(activity, "next_sequence_button"));
		slider.setProgress(0);
		Screen.settle();
		assertEquals(Color.YELLOW, shownColor(flipbook));

		Screen.tap(activity, "previous_sequence_button");
		assertEquals(Color.RED, shownColor(flipbook));
		assertNull(Screen.find(activity, "previous_sequence_button"));
		assertNotNull(Screen.find(activity, "next_sequence_button"));

		// shown again after leaving the screen, it still flips
		controller.removeViewFromSuperview();
		// The same flipbook view is attached again to check that its handlers survived removal.
		activity.setContentView(flipbook);
		Screen.settle();
		slider.setProgress(slider.getMax());
		Screen.settle();
		assertEquals(Color.BLUE, shownColor(flipbook));
	}
}
