package com.mx.selrebex.elements;

import android.content.Context;

import com.mx.selrebex.parser.CALayer;
import com.mx.selrebex.parser.CocoaShopInputStream;
import com.mx.selrebex.utils.MXUIResourceBundle;

import java.io.IOException;

/**
 * A layer built from a tiled-layer record: its name, its frame, then the image file it shows.
 */
public class MXUITiledLayer extends CALayer {

	/** A read failure is printed, as the factory's other creators do, and leaves the layer empty. */
	public MXUITiledLayer(Context context, CocoaShopInputStream in) {
		try {
			setName(in.readUTF());
			setFrame(MXUIView.readFrame(in));
			setContents(MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(context, in.readUTF()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
