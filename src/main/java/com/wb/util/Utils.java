package com.wb.util;

public class Utils {
	/**
	 * Returns the number of megs the Java heap has left.
	 */
	public static float freeMB() {
		// Counts only free space in the currently allocated heap.
		return Runtime.getRuntime().freeMemory() / 1048576f;
	}
	/**
	 * Returns the number of kilobytes the Java heap has left.
	 */
	public static float freeK() {
		return Runtime.getRuntime().freeMemory() / 1024f;
	}

	public static String ensureUrlScheme(String url) {
		if (! (url.toLowerCase().indexOf("http://") == 0 || url.toLowerCase().indexOf("https://") == 0)) {
			url = "http://" + url;
		}
		return url;
	}
}
