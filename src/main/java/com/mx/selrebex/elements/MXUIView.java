package com.mx.selrebex.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.mx.selrebex.parser.CALayer;
import com.mx.selrebex.parser.CocoaShopInputStream;
import com.mx.selrebex.parser.MXUILayerInfo;
import com.mx.selrebex.parser.UIView;
import com.mx.selrebex.utils.MXUIResourceBundle;
import com.mx.selrebex.utils.MXUISettings;

import java.io.IOException;

/**
 * The view that the object factory builds for view and segment records. Images and tiled layers
 * of the record's children go into its layer.
 */
public class MXUIView extends UIView {

	public MXUIView(Context context, Rect frame) {
		super(context, frame);
	}

	/** Reads the view's own part of a record: its frame. */
	public MXUIView(Context context, CocoaShopInputStream in) throws IOException {
		super(context, readFrame(in));
	}

	/**
	 * Reads x, y, width and height as floats, each divided by the scale factor and truncated.
	 */
	public static Rect readFrame(CocoaShopInputStream in) throws IOException {
		int x = (int)(in.readFloat() / MXUISettings.scaleFactor);
		int y = (int)(in.readFloat() / MXUISettings.scaleFactor);
		int width = (int)(in.readFloat() / MXUISettings.scaleFactor);
		int height = (int)(in.readFloat() / MXUISettings.scaleFactor);
		return new Rect(x, y, x + width, y + height);
	}

	/** Adds the image as a layer under the ones already there, at the frame in the info. */
	public void insertImage(Bitmap image, MXUILayerInfo info) {
		CALayer imageLayer = new CALayer();
		imageLayer.setName(info.name);
		imageLayer.setContents(image);
		imageLayer.setFrame(info.frame);
		layer.insertSublayer(imageLayer, 0);
	}

	public void addTiledLayer(MXUITiledLayer tiledLayer) {
		layer.insertSublayer(tiledLayer, 0);
	}

	/** Called once the whole interface file is built; passed on to the child views. */
	public void loaded() {
		for (View child : subviews()) {
			if (child instanceof MXUIView) {
				((MXUIView) child).loaded();
			}
		}
	}

	public Bitmap getImage(String filename) {
		return MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(getContext(), filename);
	}
}
