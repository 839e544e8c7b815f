package com.mx.selrebex.elements;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * An image view that zooms about its centre and, while zoomed, can be dragged.
 */
public class ZoomImageView extends ImageView {
	private ArrayList<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public float getScale() {
		return getScaleX();
	}

	/** Zooming back to 1 or less also undoes any drag. */
	public void zoomTo(float scale) {
		setScaleX(scale);
		setScaleY(scale);
		if (scale <= 1) {
			setTranslationX(0);
			setTranslationY(0);
		}
		for (ZoomListener listener : zoomListeners) {
			listener.onZoom(scale);
		}
	}

	public void drag(float dx, float dy) {
		setTranslationX(getTranslationX() + dx);
		setTranslationY(getTranslationY() + dy);
	}

	public void addZoomListener(ZoomListener listener) {
		zoomListeners.add(listener);
	}
}
