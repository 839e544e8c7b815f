package com.mx.selrebex.elements;

/**
 * Told of each zoom of a ZoomImageView.
 */
public interface ZoomListener {
	void onZoom(float newScale);
}
