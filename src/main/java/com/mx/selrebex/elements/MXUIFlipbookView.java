/*
 * A full-screen flipbook that shows one image at a time from numbered sequences, loading each
 * image by a name built from a prefix. The constructor reads the base view data, skips a second
 * frame, then reads the sequence and image counts and the image bounds, and creates the first
 * image view. Moving to the next sequence swaps in a new image view and pushes the old one onto a
 * list; moving back pops that view and reuses it. No image is shown until setImagePrefix has been
 * called.
 */
package com.mx.selrebex.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.mx.selrebex.parser.CocoaShopInputStream;
import com.mx.selrebex.parser.UIImageView;

import java.io.IOException;
import java.util.ArrayList;

public class MXUIFlipbookView extends MXUIView {
	
	private int imageCount;
	private int currentImage;
	private int sequenceCount;

	private String imagePrefix;
	
	private int currentSequence;
	private ArrayList<UIImageView> imageSequences;
	private Rect imageBounds;

	private UIImageView currentImageView;

	public MXUIFlipbookView(Context context, CocoaShopInputStream in)
			throws IOException {
		// The superclass reads its own fields first, and the reads below continue from there.
		super(context, in);
		
		// Ignore the view position: it's fullscreen
	    int x = (int)in.readFloat();
	    int y = (int)in.readFloat();
	    int width = (int)in.readFloat();
	    int height = (int)in.readFloat();
	    in.readByte();
	    
	    // The flipbook width & height is full screen
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(1024, 768);
	    setLayoutParams(lp);

	    imageSequences = new ArrayList<UIImageView>();
	    // Image numbers start at 1 and sequences start at 0.
	    currentImage = 1;
	    currentSequence = 0;
		sequenceCount = in.readInt();
		imageCount = in.readInt();
		
		// The image bounds are used exactly as read, with no scale factor applied.
		x = (int)in.readFloat();
	    y = (int)in.readFloat();
	    width = (int)in.readFloat();
	    height = (int)in.readFloat();
	    imageBounds = new Rect(x, y, x + width, y + height);
	    
	    currentImageView = new UIImageView(context);
	    lp = new RelativeLayout.LayoutParams(width, height);
	    lp.leftMargin = x;
	    lp.topMargin = y;
	    currentImageView.setLayoutParams(lp);
	    // Index 0 draws the image beneath the other subviews.
	    insertSubview(currentImageView, 0);
	}
	
	public int getSequenceCount() {
		return sequenceCount;
	}

	public int getCurrentImage() {
		return currentImage;
	}

	public void setCurrentImage(int theImageNo) {
		currentImage = theImageNo;
	}

	public int getImageCount() {
		return imageCount;
	}
	
	public int getCurrentSequence() {
		return currentSequence;
	}
	
	public void setImagePrefix(String theImagePrefix) {
		imagePrefix = theImagePrefix;
	}

	public void showImageAtIndex(int index) {
		// The index is an image number within the current sequence. Anything up to imageCount
		// is accepted, including zero and negative values.
		if (index <= imageCount) {
			currentImage = index;
			// Reloads the current sequence with the new image number.
			showImageForSequence(currentSequence, currentImageView);
		}
	}
	
	private void showImageForSequence(int sequence, UIImageView theView)
	{
		if (imagePrefix != null)
		{
			// For example, prefix "Intro", sequence 2 and image 7 give "Intro_FB_2_007.jpg"; an
			// image number of -3 formats as "-03".
			String imageName = imagePrefix + "_FB_" + sequence + "_" + String.format("%03d", currentImage) + ".jpg";
			// When no image is found, the view keeps whatever it showed before.
			Bitmap image = getImage(imageName);
			if (image != null)
				theView.setImage(image);
		}
	}

	void showNextSequenceWithAnimation() {
		// Past the last sequence nothing happens; currentImage is not reset, so the new sequence
		// opens at the same image number.
		int sequence = currentSequence + 1;
		if (sequence < sequenceCount) {
			UIImageView uiImageView = new UIImageView(getContext());
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageBounds.width(), imageBounds.height());
		    lp.leftMargin = imageBounds.left;
		    lp.topMargin = imageBounds.top;
			uiImageView.setLayoutParams(lp);
			
			// The list works as a stack, so after each push its size equals the index of the
			// sequence being left plus one.
			imageSequences.add(currentImageView);
			
			// Set the image & add
			showImageForSequence(sequence, uiImageView);
			// The new view is placed using the current view as the reference point before the
			// current view is removed.
			insertSubview(uiImageView, currentImageView);
			currentImageView.removeFromSuperview();
			currentImageView = uiImageView;
			
			currentSequence = sequence;
		}
	}

	public void showNextSequence() {
		showNextSequenceWithAnimation();
	}

	void showPreviousSequenceWithAnimation() {
		int sequence = currentSequence - 1;
		if (sequence >= 0) {
			// The last entry is the view last shown for the previous sequence; it is reloaded with
			// the current image number before it is shown again.
			UIImageView uiImageView = imageSequences.get(imageSequences.size() - 1);
			showImageForSequence(sequence, uiImageView);
			imageSequences.remove(imageSequences.size() - 1);
			insertSubview(uiImageView, currentImageView);
			currentImageView.removeFromSuperview();
			currentImageView = uiImageView;
			
			currentSequence = sequence;
		}
	}

	public void showPreviousSequence() {
		showPreviousSequenceWithAnimation();
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Moving the current image view back to index 0 before each layout keeps it behind the
		// other children.
		removeView(currentImageView);
		addView(currentImageView, 0);
		super.onLayout(changed, left, top, right, bottom);
	}
	

}
