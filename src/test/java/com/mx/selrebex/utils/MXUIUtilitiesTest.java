/*
 * Checks the plist reader and the string parsers of MXUIUtilities under Robolectric. A dictionary
 * file and an array file are read by name through the application Context. Colours are read from
 * four comma separated components, with or without braces, and time codes are turned into seconds
 * at a given frame rate.
 */
package com.mx.selrebex.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MXUIUtilitiesTest {

	@Test
	public void readsPlistDictionariesAndArrays() {
		Context context = RuntimeEnvironment.getApplication();
		HashMap<String, Object> dict = MXUIUtilities.dictionaryWithContentsOfFile(context, "testtext.plist");
		// Nested values stay as raw strings, so the RGBA entry is the text itself and not a parsed
		// colour.
		assertEquals("{255, 0, 0, 255}", ((HashMap<?, ?>) dict.get("start_button_livetext")).get("RGBA"));
		assertEquals(2, dict.size());

		ArrayList<HashMap<String, Object>> array = MXUIUtilities.arrayWithContentsOfFile(context, "table.plist");
		assertEquals(2, array.size());
		assertEquals("first", array.get(0).get("name"));
		// Numbers are not converted: "12" stays a String, while a nested array comes back as a
		// List.
		assertEquals("12", array.get(0).get("size"));
		assertEquals(Arrays.asList("a", "b"), array.get(0).get("tags"));
		assertEquals("second", array.get(1).get("name"));
	}

	@Test
	public void readsColoursAndTimeCodes() {
		// Components run red, green, blue, alpha, so alpha 128 lands in the top byte: 0x80ff0000.
		assertEquals(0x80ff0000, MXUIUtilities.colorFromString("{255, 0, 0, 128}"));
		assertEquals(Color.rgb(10, 20, 30), MXUIUtilities.colorFromString("10,20,30,255"));
		// Three components are not enough, and the result falls back to 0.
		assertEquals(0, MXUIUtilities.colorFromString("{1, 2, 3}"));
		// 1 h is 3600 s, plus 2 min (120 s), plus 3 s, gives 3723; 12 frames at 24 fps add 0.5, so
		// 3723.5.
		assertEquals(3723.5f, MXUIUtilities.timeCodeToSeconds("01:02:03:12", 24), 0.0001f);
	}
}
