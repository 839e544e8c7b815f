/*
 * Shows zoomable images one at a time in a ViewFlipper and turns touch gestures into paging,
 * zooming and dragging. addImage appends a ZoomImageView to the flipper and its file name to
 * imageFiles, so flipper child i and imageFiles.get(i) stay in step; currentImageName and
 * scrollToImageNamed rely on this. Each image view sends its touches to one shared
 * GestureDetector. Swipes change the displayed child and then report the new image name to the
 * delegate, while drags and zooms notify the delegate before they act. The delegate is called
 * without a null check, so setDelegate must come before any gesture or scroll.
 */
package com.mx.selrebex.controllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.mx.selrebex.R;
import com.mx.selrebex.elements.MXUIView;
import com.mx.selrebex.elements.ZoomImageView;
import com.mx.selrebex.elements.ZoomListener;
import com.mx.selrebex.parser.CocoaShopInputStream;

import java.io.IOException;
import java.util.ArrayList;

public class MXUIGalleryView extends MXUIView implements View.OnTouchListener, ZoomListener {

    /**
     * A horizontal fling counts as a page swipe only if it travels more than 120 pixels and moves
     * faster than 200 pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Guards loaded() so the flipper is added to this view only once, even if loaded() is called
	 * again.
	 */
	private boolean isLoaded;

	private ViewFlipper flipper;
    private MXUIGalleryViewDelegate delegate;

    /**
     * File names in flipper child order, extensions included.
     */
    private ArrayList<String> imageFiles;

    private int rememberedLastIndex;
    private int rememberedFirstIndex;

    private Animation pushLeftIn;
    private Animation pushLeftOut;
    private Animation pushRightIn;
    private Animation pushRightOut;
    
    public MXUIGalleryView(Context context, CocoaShopInputStream dataInputStream)
    		throws IOException {
        super(context, dataInputStream);
        flipper = new ViewFlipper(context);
        // The flipper takes the full frame size of this view.
        flipper.setLayoutParams(new RelativeLayout.LayoutParams(getFrame().width(), getFrame().height()));
        setBackgroundColor(Color.argb(0, 0, 0, 0));
        pushLeftIn = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
        pushLeftOut = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
        pushRightIn = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
        pushRightOut = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
        // Push-left is the default transition; onFling swaps in push-right for backward swipes,
        // and setSelection clears both for jumps.
        flipper.setInAnimation(pushLeftIn);
        flipper.setOutAnimation(pushLeftOut);
        flipper.setAnimateFirstView(true);
        imageFiles = new ArrayList<String>();
        rememberedLastIndex = -1;
        rememberedFirstIndex = -1;
        isLoaded = false;
    }
    
	public void setDelegate(MXUIGalleryViewDelegate aDelegate) {
		delegate = aDelegate;
	}
    
	@Override
	public void loaded() {
		if (!isLoaded) {
			addView(flipper, 0);
			tileImages();
			isLoaded = true;
		}
	}

	public void refresh() {
		tileImages();
	}

	public void addImage(String filename) {
		ZoomImageView imageView = new ZoomImageView(getContext());
		Bitmap image = getImage(filename);
		imageView.setImageBitmap(image);
		// Registering this view as both touch and zoom listener sends every gesture on the image
		// through gestureDetector and every zoom change to onZoom.
		imageView.setOnTouchListener(this);
		imageView.addZoomListener(this);
		flipper.addView(imageView);
		imageFiles.add(filename);
	}

	void tileImages() {
        if (imageFiles.size() == 0)
            return;
	}

	boolean isDisplayingImageForIndex(int index) {
        return index==flipper.getDisplayedChild();
	}

	void updateImagesAfterScroll() {
		// getDisplayedChild can only be -1 if the flipper has no children, so an empty gallery
		// sends no callback.
		if (flipper.getDisplayedChild()!=-1) {
			String image = currentImageName();
	        delegate.galleryView(this, image);			
		}
	}

	public void scrollToImageNamed(String aString) {
		int i=0;
		// Picks the first file whose name starts with aString. "car" matches "car.png", but also
		// "cart.png" if that comes first.
		for (i=0; i<imageFiles.size(); i++) {
			if (imageFiles.get(i).startsWith(aString))
				break;
		}
        // If nothing matches, the shown image stays the same, but the delegate is still told the
        // current name.
        if (i<imageFiles.size()) {
            setSelection(i);
        }
        updateImagesAfterScroll();
    }

	public String currentImageName() {
		String filename = imageFiles.get(flipper.getDisplayedChild());
        // Strips the extension, so "car.png" gives "car". A name without a dot makes lastIndexOf
        // return -1, and substring then throws.
        return filename.substring(0, filename.lastIndexOf('.'));
    }

	public void reset() {
		// Needs at least one image; an empty list throws IndexOutOfBoundsException here.
		scrollToImageNamed(imageFiles.get(0));
	}

	void resetAndRetile() {
        rememberedLastIndex = -1;
        rememberedFirstIndex = -1;
		tileImages();
        reset();
   }

    /**
     * Both branches clear the animations, so jumps by index switch at once without a transition.
     */
    public void setSelection(int position) {
        if (position > flipper.getDisplayedChild()) {
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
        } else {
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
        }
        flipper.setDisplayedChild(position);
    }
	
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context passed in.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
    	@Override
    	public boolean onDown(MotionEvent e) {
    		// Returning true for the down event makes onTouch consume it, so the later move and up
    		// events reach this detector.
    		return true;
    	}
    	
    	@Override
    	public boolean onSingleTapConfirmed(MotionEvent e) {
    		// A confirmed single tap is passed on as a click on the parent view, if the parent is
    		// a View.
    		return (getParent() instanceof View)?((View)getParent()).performClick():false;
    	}

    	@Override
    	public boolean onDoubleTap(MotionEvent e) {
    		ZoomImageView v = (ZoomImageView)flipper.getCurrentView();
    		// Double tap toggles the zoom: any scale above 1 goes back to 1, and otherwise the
    		// image zooms to 4.
    		if (v.getScale()>1) {
    			v.zoomTo(1);
    		} else {
    			v.zoomTo(4);
    		}
    		return true;
    	}
    	
    	@Override
    	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
    			float distanceY) {
    		boolean doDrag = false;
    		ZoomImageView v = (ZoomImageView)flipper.getCurrentView();
    		// Dragging happens only while zoomed in. The distances are negated because
    		// GestureDetector reports the previous position minus the current one. Returning false
    		// when not zoomed leaves the scroll unconsumed.
    		if (v.getScale()>1) {
        		delegate.galleryWillDrag(MXUIGalleryView.this);
    			v.drag(-distanceX, -distanceY);
    			doDrag = true;
    		}
    		return doDrag;
    	}
    	@Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The finger moved right to left, so the gallery advances. The index check stops
            // ViewFlipper from wrapping from the last image back to the first.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
              if (flipper.getDisplayedChild()<flipper.getChildCount()-1) {
        		  delegate.galleryWillDrag(MXUIGalleryView.this);
                  flipper.setInAnimation(pushLeftIn);
                  flipper.setOutAnimation(pushLeftOut);
                  flipper.showNext();
                  updateImagesAfterScroll();
              }
            }  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
              // The finger moved left to right, so the gallery goes back, guarded against wrapping
              // past the first image.
              if (flipper.getDisplayedChild()>0) {
            	  delegate.galleryWillDrag(MXUIGalleryView.this);
                  flipper.setInAnimation(pushRightIn);
                  flipper.setOutAnimation(pushRightOut);
                  flipper.showPrevious();
                  updateImagesAfterScroll();
              }
            } 
            // Every fling is reported as consumed, even when it was too short or slow, or blocked
            // at an end.
            return true;
    	}
    });

    @Override
    public boolean onTouch(View view, MotionEvent event) {
    	return gestureDetector.onTouchEvent(event);
    }

	@Override
	public void onZoom(float newScale) {
		delegate.galleryWillZoom(this);
	}
}
