package com.mx.selrebex.parser;

import android.graphics.Rect;

import java.io.IOException;

/**
 * Name and frame of a layer. In the stream a layer info is just the layer name; the frame is
 * filled in from the element that follows it.
 */
public class MXUILayerInfo {
	public String name;
	public Rect frame;

	public MXUILayerInfo() {
	}

	public MXUILayerInfo(CocoaShopInputStream in) throws IOException {
		name = in.readUTF();
	}
}
