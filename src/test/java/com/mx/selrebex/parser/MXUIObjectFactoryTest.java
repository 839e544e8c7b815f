/*
 * Builds library_all.mxcsi and checks the part made from each record type: frames after scaling,
 * live text styling, button states, images and tiled layers in the right layer, scroll view
 * ordering, the movie player, the gallery pages and the slider thumb. A second test builds the
 * zoom file, whose content is taller than the screen, and checks that a button reached by
 * scrolling still fires.
 */
package com.mx.selrebex.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mx.selrebex.LibraryController;
import com.mx.selrebex.controllers.MXUIViewController;
import com.mx.selrebex.elements.MXUIButton;
import com.mx.selrebex.elements.MXUIFlipbookView;
import com.mx.selrebex.elements.MXUILiveTextView;
import com.mx.selrebex.elements.MXUISlider;
import com.mx.selrebex.elements.MXUIScrollView;
import com.mx.selrebex.elements.MXUIView;
import com.mx.selrebex.utils.MXUISettings;
import com.wb.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MXUIObjectFactoryTest {

	static TextView label(MXUIView liveText) {
		return (TextView) liveText.getChildAt(0);
	}

	/** library_all.mxcsi holds a record of each type, each followed by another one. */
	@Test
	public void buildsAPartForEveryRecordType() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Set to 1 first, so the assertion below shows that building the controller sets the value
		// to 2.
		MXUISettings.scaleFactor = 1;
		LibraryController controller = new LibraryController(activity);
		MXUIFlipbookView flipbook = (MXUIFlipbookView) controller.getView();
		activity.setContentView(flipbook);
		Screen.settle();

		assertEquals(2f, MXUISettings.scaleFactor, 0f);
		// Frames are already divided by the scale factor.
		assertEquals(new Rect(0, 0, 1024, 768), flipbook.getFrame());

		MXUILiveTextView caption = (MXUILiveTextView) flipbook.findSubviewNamed("start_button_livetext");
		assertEquals(new Rect(600, 50, 900, 100), caption.getFrame());
		assertEquals("Start", label(caption).getText().toString());
		assertEquals(Color.RED, label(caption).getCurrentTextColor());
		// Only the horizontal bits of the gravity are compared.
		assertEquals(Gravity.RIGHT, label(caption).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertTrue(label(caption).getTypeface().isBold());

		MXUIButton next = (MXUIButton) Screen.find(activity, "next_sequence_button");
		assertEquals(new Rect(800, 650, 950, 714), next.getFrame());
		// The file gives this button two state images.
		assertEquals(2, ((StateListDrawable) next.getDrawable()).getStateCount());
		// with no pressed image, a pressed button keeps its default image
		MXUIButton plain = new MXUIButton(activity);
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		plain.setDefaultImage(image);
		plain.setPressed(true);
		// getCurrent returns the drawable that the state list picked for the pressed state.
		assertSame(image, ((BitmapDrawable) plain.getDrawable().getCurrent()).getBitmap());

		assertNotNull(flipbook.findSublayerNamed("logo_image"));
		assertNotNull(flipbook.findSublayerNamed("pattern_tiled"));
		assertNotNull(controller.panel.findSublayerNamed("panel_image"));
		// A child image of the panel record goes into the panel's layer, not the flipbook's.
		assertNull(flipbook.findSublayerNamed("panel_image"));
		assertEquals("panel_livetext", label(controller.panel.findSubviewNamed("panel_livetext")).getText().toString());

		// the scroll view stacks its images by their top, whatever their order in the file
		LinearLayout notes = (LinearLayout) controller.notes.getChildAt(0);
		// Each tag holds an image's top: 0 for the first and 200 for the second.
		assertEquals(0, notes.getChildAt(0).getTag());
		assertEquals(200, notes.getChildAt(1).getTag());
		View sameTop = new View(activity);
		sameTop.setLayoutParams(new RelativeLayout.LayoutParams(10, 10));
		controller.notes.addView(sameTop);
		// The added view lands at index 1, between the top-0 image and the top-200 image.
		assertSame(sameTop, notes.getChildAt(1));

		UIView video = controller.getMoviePlayer().view;
		// The video's parent holds its position, while the video's own frame starts at 0, 0 with
		// the same size.
		assertEquals(new Rect(50, 500, 250, 650), ((MXUIView) video.getParent()).getFrame());
		assertEquals(new Rect(0, 0, 200, 150), video.getFrame());

		assertEquals(3, ((ViewFlipper) controller.gallery.getChildAt(0)).getChildCount());
		MXUISlider slider = Screen.findView(activity, MXUISlider.class);
		assertEquals("flipbook_slider", slider.getLayerInfo().name);
		// The thumb's intrinsic width comes from the slider's thumb image in the file.
		assertEquals(30, slider.getThumb().getIntrinsicWidth());
	}

	public static class ZoomController extends MXUIViewController {
		public boolean tappedFar;
		/**
		 * The test expects tapping far_button to run this listener.
		 */
		public View.OnClickListener onFar = v -> tappedFar = true;

		public ZoomController(Activity activity) {
			super(activity, "zoom");
		}
	}

	@Test
	public void zoomingSegmentWithLargerContentScrolls() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZoomController controller = new ZoomController(activity);
		MXUIScrollView scroll = (MXUIScrollView) controller.getView();
		activity.setContentView(scroll);
		Screen.settle();

		// The content, 1600 tall, is larger than the 1024 x 768 view, so it needs to scroll.
		assertEquals(new Rect(0, 0, 1024, 1600), ((MXUIView) scroll.getChildAt(0)).getFrame());
		// Scrolls down 900 so that far_button is reachable before the tap.
		scroll.scrollTo(0, 900);
		Screen.settle();
		Screen.tap(activity, "far_button");
		assertTrue(controller.tappedFar);
	}
}
