package com.wb.thebatmobile.unlock;

/**
 * A circle spotted in a picture: centre, radius (pixels) and the colour at its centre.
 */
public class Dot {
	public int x;
	public int y;
	public int radius;
	public int color;

	public Dot(int x, int y, int radius, int color) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.color = color;
	}
}
