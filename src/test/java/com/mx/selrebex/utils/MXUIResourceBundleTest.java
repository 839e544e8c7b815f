/*
 * Checks where the shared bundle looks for resources: raw resources first, then assets under
 * mxmob, then the assets root. A name found in none of them gives null.
 */
package com.mx.selrebex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class MXUIResourceBundleTest {

	static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			// Closes the stream, decodes it with the default charset, and trims the trailing
			// newline.
			return new String(stream.readAllBytes()).trim();
		}
	}

	@Test
	public void looksInRawResourcesThenAssetsMxmobThenAssets() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		MXUIResourceBundle bundle = MXUIResourceBundle.getSharedMXUIResourceBundle();
		// splash_bg is a raw resource (dark blue) and, for this test, a white mxmob asset too
		assertTrue(Color.red(bundle.loadImageNamed(context, "splash_bg").getPixel(0, 0)) < 0x40);
		// where.txt is found in mxmob before the assets root.
		assertEquals("mxmob", read(bundle.pathForResource(context, "where.txt")));
		assertEquals("root only", read(bundle.pathForResource(context, "rootonly.txt")));
		// A name that is nowhere gives null rather than an exception.
		assertNull(bundle.pathForResource(context, "nowhere.txt"));
		assertNull(bundle.loadImageNamed(context, "nowhere"));
	}
}
