/*
 * An image button that reads its position, size and a hit-test flag from a CocoaShop stream,
 * divides them by MXUISettings.scaleFactor, and positions itself through RelativeLayout margins.
 * setImage stores a bitmap for the normal, highlighted or selected state, and resetImages then
 * rebuilds a StateListDrawable from whichever of the three are set. setDefaultImage builds a
 * drawable straight from a given bitmap plus the stored highlighted one, without storing that
 * bitmap as the normal image.
 */
package com.mx.selrebex.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.mx.selrebex.controllers.MXUIViewController;
import com.mx.selrebex.parser.CocoaShopInputStream;
import com.mx.selrebex.parser.MXUILayerInfo;
import com.mx.selrebex.utils.MXUISettings;

import java.io.IOException;

public class MXUIButton extends ImageButton implements MXUIObjectProtocol  {
	
	/**
	 * Position and size in layout pixels; left and top become the layout margins.
	 */
	private Rect frame;
	private boolean maskedHitTest;
	private Bitmap highlighted;
	private Bitmap normal;
	private Bitmap selected;
	/**
	 * Replaced with a new instance on every rebuild rather than edited in place.
	 */
	private StateListDrawable stateImages;

	private MXUILayerInfo layerInfo;
	
	private Bitmap normalImage;

    /**
     * setImage and imageForState compare these with ==, so combined flags such as 5 (highlighted
     * plus selected) store nothing in setImage and fall back to the normal image in imageForState.
     */
    static public final int UIControlStateNormal = 0;
    static public final int UIControlStateHighlighted = 1;
    static public final int UIControlStateDisabled = 2;
    static public final int UIControlStateSelected = 4;
	


	 public MXUIButton(Context context) {
		super(context);
	}

	 /**
	  * Reads four floats and then one byte, in that order; with scaleFactor 2 and floats 100, 50,
	  * 200, 80 the frame is Rect(50, 25, 150, 65), and the int casts drop any fraction.
	  */
	 public MXUIButton(Context context, CocoaShopInputStream in) throws IOException
	 {
	 	super(context);
	 	// An empty drawable is installed up front, so the button draws nothing until an image is
	 	// set.
	 	stateImages = new StateListDrawable();
	 	setImageDrawable( stateImages );

	    int x = (int)(in.readFloat() / MXUISettings.scaleFactor);
	    int y = (int)(in.readFloat() / MXUISettings.scaleFactor);
	    int width = (int)(in.readFloat() / MXUISettings.scaleFactor);
	    int height = (int)(in.readFloat() / MXUISettings.scaleFactor);
	    frame = new Rect(x, y, x + width, y + height);
	    maskedHitTest = in.readByte() != 0;
	    // Width and height come from the frame and its left and top become margins; right and
	    // bottom margins stay zero.
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(frame.width(), frame.height());
	    lp.setMargins(frame.left, frame.top, 0, 0);
	    setLayoutParams(lp);
	    // Since ImageButton inherits from ImageView, we need to remove the default padding
	    this.setPadding(0, 0, 0, 0);
	 
	    // unset default android button bg
	    setBackgroundColor(Color.argb(0, 0, 0, 0));
	    // FIT_CENTER scales the bitmap to fit the button while keeping its aspect ratio.
	    setScaleType(ScaleType.FIT_CENTER);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
    	setSelected( isSelected() );
	}


		public Rect getFrame() {
		return frame;
	}


	public void setFrame(Rect frame) {
		// The rect is copied, so later changes to the caller's Rect do not move the button.
		this.frame = new Rect(frame);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(frame.width(), frame.height());
	    lp.setMargins(frame.left, frame.top, 0, 0);
	    setLayoutParams(lp);
	}

	public Bitmap getNormalImage()
	{
		return normalImage;
	}
	
	public void setNormalImage(Bitmap theImage)
	{
		normalImage = theImage;
	}
	

	public MXUILayerInfo getLayerInfo() {
		return layerInfo;
	}

	public void setLayerInfo(MXUILayerInfo layerInfo) {
		this.layerInfo = layerInfo;
	}

	/**
	 * StateListDrawable uses the first entry whose states match, so order matters: selected comes
	 * first and wins even while pressed, and pressed+enabled must come before enabled-only, which
	 * would otherwise also match a press. With no bitmaps set the drawable is empty.
	 */
	public void resetImages() {
		stateImages = new StateListDrawable();
		if ( selected != null ) {
			stateImages.addState(new int[] { android.R.attr.state_selected} , new BitmapDrawable(selected));
		}
		if ( highlighted != null ) {
		    stateImages.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new BitmapDrawable(highlighted));
		}
		if ( normal != null ) {
		    stateImages.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(normal));
		}
		setImageDrawable( stateImages );
	}

	/**
	 * Any other value, such as UIControlStateDisabled, stores nothing but still rebuilds the
	 * drawable.
	 */
	public void setImage(Bitmap image, int controlState) {
		// XXX fix me, what about UIControlStateDisabled?
		if ( controlState == UIControlStateNormal ) {
			normal = image;
		} else if ( controlState == UIControlStateHighlighted ) {
			highlighted = image;
		} else if ( controlState == UIControlStateSelected ) {
			selected = image;
		}
		resetImages();
	}

	public void setColor(int color, int i) {
		System.out.println("setColor " + color + " for " + i);
	}


	/**
	 * Only INVISIBLE counts as hidden; a GONE button reports false.
	 */
	public boolean isHidden() {
		return getVisibility() == View.INVISIBLE;
	}

	public void setHidden(boolean hidden) {
		setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	public void addTarget(MXUIViewController viewController, OnClickListener selector, String string) {
		setOnClickListener( selector);
	}

	/**
	 * Every state other than highlighted and selected returns the normal bitmap, which may be
	 * null.
	 */
	public Bitmap imageForState(int controlState) {
		Bitmap ret;
		if ( controlState == UIControlStateHighlighted ) {
			ret = highlighted;
		} else if ( controlState == UIControlStateSelected ) {
			ret = selected;
		} else {
			ret = normal;
		}
		return ret;
	}

	/**
	 * The image is not kept in the normal field, so a later setImage or resetImages replaces it
	 * with that field; the selected bitmap is not included here.
	 */
	public void setDefaultImage(Bitmap image) {
		stateImages = new StateListDrawable();
		if ( highlighted != null ) {
		    stateImages.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new BitmapDrawable(highlighted));
		}
	    stateImages.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(image));
	    setImageDrawable( stateImages );
	}
	
	
}
