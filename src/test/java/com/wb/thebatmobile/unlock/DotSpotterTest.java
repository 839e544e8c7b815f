/*
 * Checks which coloured dots DotSpotter.redDots keeps. Fully saturated dots are built from a hue
 * and a value, and the test expects exactly the red ones back, in input order.
 */
package com.wb.thebatmobile.unlock;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DotSpotterTest {

	/**
	 * Position and the third argument are fixed, so only the colour differs between dots.
	 */
	static Dot dot(float hue, float value) {
		return new Dot(0, 0, 10, Color.HSVToColor(new float[] { hue, 1f, value }));
	}

	@Test
	public void redIsWithin25DegreesOf350AcrossTheWrapAndBrightEnough() {
		List<Dot> red = new ArrayList<Dot>();
		// Kept: 350, 327 (23 below), 0 and 13 (23 above across the wrap), and 350 at value 0.62.
		for (Dot d : new Dot[] { dot(350, 1), dot(327, 1), dot(0, 1), dot(13, 1), dot(350, 0.62f) }) {
			red.add(d);
		}
		List<Dot> all = new ArrayList<Dot>(red);
		// Dropped: 322 and 18, each 28 degrees from 350; green and blue; and 350 at the dimmer
		// value 0.58.
		for (Dot d : new Dot[] { dot(322, 1), dot(18, 1), dot(120, 1), dot(240, 1), dot(350, 0.58f) }) {
			all.add(d);
		}
		// List equality compares position by position, so the kept dots must come back in input
		// order.
		assertEquals(red, new DotSpotter().redDots(all));
	}
}
