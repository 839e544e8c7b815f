package com.mx.selrebex.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * A view that shows one image, drawn by its layer over the whole view.
 */
public class UIImageView extends UIView {

	public UIImageView(Context context) {
		super(context);
	}

	public UIImageView(Context context, Rect frame) {
		super(context, frame);
	}

	public void setImage(Bitmap image) {
		layer.setContents(image);
	}
}
