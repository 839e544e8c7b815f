package com.mx.selrebex.parser;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A named drawable layer: it draws its contents bitmap over its bounds, then its sublayers, each
 * over its own frame. A sublayer's frame is in the coordinates of the view that owns the layer.
 */
public class CALayer extends Drawable {
	private String name;
	private Bitmap contents;
	private ArrayList<CALayer> sublayers = new ArrayList<CALayer>();
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The frame is kept as the drawable's bounds. */
	public void setFrame(Rect frame) {
		setBounds(frame);
		invalidateSelf();
	}

	public void setContents(Bitmap contents) {
		this.contents = contents;
		invalidateSelf();
	}

	public ArrayList<CALayer> sublayers() {
		return sublayers;
	}

	/** Index 0 is drawn first, so it ends up underneath the other sublayers. */
	public void insertSublayer(CALayer layer, int index) {
		sublayers.add(index, layer);
		invalidateSelf();
	}

	/** Puts newLayer in oldLayer's place; nothing changes if oldLayer is not a sublayer. */
	public void replaceSublayer(CALayer oldLayer, CALayer newLayer) {
		int index = sublayers.indexOf(oldLayer);
		if (index >= 0) {
			sublayers.set(index, newLayer);
			invalidateSelf();
		}
	}

	/** Called by the owning view when it leaves the window; passed on to the sublayers. */
	public void onDetachedFromWindow() {
		for (CALayer sublayer : sublayers) {
			sublayer.onDetachedFromWindow();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (contents != null) {
			canvas.drawBitmap(contents, null, getBounds(), paint);
		}
		for (CALayer sublayer : sublayers) {
			sublayer.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
