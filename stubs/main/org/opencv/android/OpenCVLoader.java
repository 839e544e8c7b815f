/*
 * Stand-in for OpenCV's Android glue, which the served OpenCV package (org.openpnp:opencv) lacks:
 * initDebug loads that package's own native library for this machine.
 */
package org.opencv.android;

public class OpenCVLoader {

	/** Returns false when the native library cannot be loaded here. */
	public static boolean initDebug() {
		try {
			nu.pattern.OpenCV.loadLocally();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}
}
