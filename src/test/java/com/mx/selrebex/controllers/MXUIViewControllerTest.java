/*
 * Checks that the controller's named setters receive their parts from library_all, that button and
 * slider actions reach the flipbook, and that a segment file that cannot be found gives a
 * placeholder view labelled with its name.
 */
package com.mx.selrebex.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.mx.selrebex.LibraryController;
import com.mx.selrebex.elements.MXUIFlipbookView;
import com.mx.selrebex.elements.MXUISlider;
import com.mx.selrebex.elements.MXUIView;
import com.wb.host.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MXUIViewControllerTest {

	@Test
	public void wiresSettersButtonActionsAndSliderHandlers() throws Exception {
		LibraryController controller = LibraryController.shown();
		Activity activity = controller.getActivity();
		MXUIFlipbookView flipbook = (MXUIFlipbookView) controller.getView();
		// The logo bitmap as loaded is 20 pixels wide.
		assertEquals(20, controller.logo.getWidth());
		assertEquals("panel_view", controller.panel.getLayerInfo().name);
		assertEquals("notes_scrollinggroup", controller.notes.getLayerInfo().name);
		assertNotNull(controller.gallery);

		Screen.tap(activity, "next_sequence_button");
		// Sequences count from 0, so one tap on next gives 1.
		assertEquals(1, flipbook.getCurrentSequence());
		// The help button must have a click handler; tapping it must not throw.
		assertTrue(Screen.find(activity, "help_button").hasOnClickListeners());
		Screen.tap(activity, "help_button");

		// With this file, the slider handler turns progress 2 into image 3.
		Screen.findView(activity, MXUISlider.class).setProgress(2);
		assertEquals(3, flipbook.getCurrentImage());
	}

	@Test
	public void missingFileGivesThePlaceholderView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MXUIView view = new MXUIViewController(activity, "no_such_segment").mxView();
		// The placeholder is 1024 wide, and its first child shows the segment name.
		assertEquals(1024, view.getFrame().width());
		assertEquals("no_such_segment", ((TextView) view.getChildAt(0)).getText().toString());
	}
}
