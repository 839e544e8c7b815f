/*
 * Host program, not part of the app: starts MainActivity under Robolectric (the Android host
 * here) as a user would, waits out the 3 s splash screen, taps the layers that the system property
 * taps names (comma separated, in order) and prints the layer names and captions of the screen
 * it reached. The camera stand-in takes its picture from the file that camera.picture names.
 */
package com.wb.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void run() throws Exception {
		Activity activity = Screen.start();
		for (String layerName : System.getProperty("taps", "").split(",")) {
			if (!layerName.trim().isEmpty()) {
				System.out.println("tap " + layerName.trim());
				Screen.tap(activity, layerName.trim());
			}
		}
		System.out.println("=== screen ===");
		System.out.print(Screen.describe(activity));
	}
}
