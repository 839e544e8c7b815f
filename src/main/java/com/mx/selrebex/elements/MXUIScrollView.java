package com.mx.selrebex.elements;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mx.selrebex.parser.CocoaShopInputStream;
import com.mx.selrebex.parser.MXUILayerInfo;
import com.mx.selrebex.parser.UIView;
import com.mx.selrebex.utils.MXUISettings;

import java.io.IOException;

/**
 * Scroll view that stacks its children in one vertical LinearLayout, ordered by each child's
 * original top margin.
 */
public class MXUIScrollView extends ScrollView implements UIScrollViewDelegate, MXUIObjectProtocol {

	private UIScrollViewDelegate delegate;
	private float zoomScale;
	private float minimumZoomScale;
	private float maximumZoomScale;
	private Rect contentSize;
	private boolean zoomContent;
	private int index;
	private Rect frame;
	private ViewGroup contentView;
	private MXUILayerInfo layerInfo;
	
    
	public MXUIScrollView(Context context, CocoaShopInputStream dataInputStream) throws IOException {
        super(context);

	    // The frame is divided by scaleFactor; the content rect that follows is used as read, then
	    // one zoom flag byte.
	    int x = (int)(dataInputStream.readFloat() / MXUISettings.scaleFactor);
	    int y = (int)(dataInputStream.readFloat() / MXUISettings.scaleFactor);
	    int width = (int)(dataInputStream.readFloat() / MXUISettings.scaleFactor);
	    int height = (int)(dataInputStream.readFloat() / MXUISettings.scaleFactor);
	    this.setFrame(new Rect(x, y, x + width, y + height));

	    x = (int)dataInputStream.readFloat();
	    y = (int)dataInputStream.readFloat();
	    width = (int)dataInputStream.readFloat();
	    height = (int)dataInputStream.readFloat();
	    this.contentSize = new Rect( x, y, x + width, y + height);
	    
	    this.zoomContent = (dataInputStream.readByte() != 0);
	}

	
	/**
	 * The bounds are ignored, and frame stays null until setFrame is called.
	 */
	public MXUIScrollView(Context context, Rect bounds) {
		super( context );
	}


	public Rect getFrame() {
		return frame;
	}

	public void setFrame(Rect frame) {
		this.frame = new Rect(frame);
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(frame.width(), frame.height());
	    lp.setMargins(frame.left, frame.top, 0, 0);
	    setLayoutParams(lp);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}


	public void enableZooming() {
		zoomContent = true;
		delegate = this;
	}

    /**
     * Passing null detaches the current content and resets all three zoom values to 1.
     */
    public void setContentView(UIView theContent, boolean isZooming) {
    	if ( theContent != null ) {
    		contentView = theContent;
        	// The content is the scroll view's one child; this class's own addView would put it
        	// inside itself.
        	super.addView( contentView, 0 );
        	
        	// XXX Need to get this working!
    		if ( isZooming ) {
    			delegate = this;
    			if ( false ) {
    		        maximumZoomScale = 1f;
    		        zoomScale = minimumZoomScale;
    		        zoomContent = isZooming;
    		    }
    		}
		} else {
			((ViewGroup)contentView.getParent()).removeView(contentView);
			contentView = null;
			maximumZoomScale = minimumZoomScale = zoomScale = 1.0f;
		}
	}
	
	void layoutSubviews() {
		if ( zoomScale <= 1.0 && contentView != null ) {
		}
	}

	public MXUILayerInfo getLayerInfo() {
		return layerInfo;
	}

	public void setLayerInfo(MXUILayerInfo layerInfo) {
		this.layerInfo = layerInfo;
	}


	public MXUIView superview() {
		ViewParent parent = getParent();
		return (parent instanceof MXUIView) ? (MXUIView) parent : null ;
	}


	/**
	 * Every child must arrive with RelativeLayout.LayoutParams, or the cast throws. The position
	 * argument is ignored; the top margin alone decides placement.
	 */
	@Override
	public void addView(View child, int position) {
		
		// Make sure that we have a view
		if ( contentView == null ) {
			LinearLayout v = new LinearLayout(getContext());
			v.setOrientation(LinearLayout.VERTICAL);
			contentView = v;
			// ScrollView allows only one direct child, so every other child goes into this
			// container.
			super.addView(contentView, 0);
		}
		
		// The top field is specified in the layout params as topMargin. We need to create LinearLayout params,
		// and stuff the top margin into the tag to get it later.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) child.getLayoutParams();
		int top = rlp.topMargin;
		child.setTag(top);

		// Create linear layout params for the child view
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( child.getLayoutParams() );
		child.setLayoutParams(llp);
		
		// Scan through the content view for the top views
		boolean inserted = false;
		int lastTop = -1;
		for ( int i=0; !inserted && i < contentView.getChildCount(); i++ ) {
			// Every child of contentView must carry an Integer tag, which only this method sets.
			int thisTop = (Integer) contentView.getChildAt(i).getTag();
			// Check whether the new top value lies between the previous view's top and this view's top;
			// a child with an equal top goes after the views that already have it.
			if ( top >= lastTop && top < thisTop ) {
				contentView.addView( child, i );
				inserted = true;
			}
			lastTop = thisTop;
		}
		
		if ( !inserted ) {
			// At the end of the list, add the view
			contentView.addView( child );
		}
	}


	@Override
	public void addView(View child) {
		// The index passed here has no effect, because the override above ignores it.
		addView(child, contentView == null ? 0 : contentView.getChildCount());
	}


}
