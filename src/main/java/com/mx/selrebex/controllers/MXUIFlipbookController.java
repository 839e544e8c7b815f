/*
 * Drives a flipbook view: a slider scrubs through the images of the current sequence, and two
 * optional buttons step between sequences. loadView lets the base controller build the view first.
 * It then sizes the slider to the image count, derives the image prefix from the layer name and
 * shows the first image. After each sequence change, updateNavigationButtons decides again which
 * arrow buttons are visible.
 */
package com.mx.selrebex.controllers;

import android.app.Activity;
import android.view.View;

import com.mx.selrebex.elements.MXUIButton;
import com.mx.selrebex.elements.MXUIFlipbookView;
import com.mx.selrebex.elements.MXUISlider;

import java.io.IOException;

public class MXUIFlipbookController extends MXUIViewController {

    MXUIFlipbookView flipBookView;
	MXUISlider flipbookSlider;
	MXUIButton previousSequenceButton;
	MXUIButton nextSequenceButton;	

	public MXUIFlipbookController(Activity activity, String mxcsiFilename) {
		super(activity, mxcsiFilename);
	}

	@Override
	public void loadView() throws IOException {
		super.loadView();
		flipBookView = (MXUIFlipbookView)getView();
		// flipbookSlider must already be set when super.loadView returns. For example,
		// MXUIViewController.addSlider maps a layer named "flipbook_slider" to setFlipbookSlider;
		// otherwise this line throws a NullPointerException.
		flipbookSlider.setThumbOffset(1);
		// With 10 images the slider runs 0..9, and onFlipbook adds one, so the indexes shown are
		// 1..10, matching the index 1 shown at the end of loadView.
		flipbookSlider.setMax(flipBookView.getImageCount()-1);
        String name = flipBookView.layerInfo.name;
        // The layer name needs at least two underscore-separated parts. For "car_red_flipbook" the
        // prefix becomes "car_red", and any parts after the second are dropped.
        String[] tokens = name.split("_");
        flipBookView.setImagePrefix(tokens[0]+"_"+tokens[1]);
        flipBookView.showImageAtIndex(1);
		updateNavigationButtons();
	}
	
	public void setFlipbookSlider(MXUISlider view) {
		flipbookSlider = view;
	}
	
	public void setPreviousSequenceButton(MXUIButton button) {
		previousSequenceButton = button;
	}

	public void setNextSequenceButton(MXUIButton button) {
		nextSequenceButton = button;
	}
	
	public void onFlipbook(MXUISlider sender) {
		flipBookView.showImageAtIndex(flipbookSlider.getProgress()+1);
	}
	
	void updateNavigationButtons() {
		// With a single sequence both flags are true, so both arrows are hidden.
		boolean hideNext = flipBookView.getCurrentSequence()==flipBookView.getSequenceCount()-1;
		boolean hidePrevious = flipBookView.getCurrentSequence()==0;
		// Either button may never have been set; a null button is skipped.
		if (nextSequenceButton!=null)
			nextSequenceButton.setVisibility(hideNext?View.INVISIBLE:View.VISIBLE);
		if (previousSequenceButton!=null)
			previousSequenceButton.setVisibility(hidePrevious?View.INVISIBLE:View.VISIBLE);
	}
	
	/**
	 * The arrows are updated after the switch so that they reflect the new current sequence rather
	 * than the old one.
	 */
	public View.OnClickListener onNextSequence = new View.OnClickListener() {
		public void onClick(View v) {
			flipBookView.showNextSequence();
			updateNavigationButtons();
		}
	};

	public View.OnClickListener onPreviousSequence = new View.OnClickListener() {
		public void onClick(View v) {
			flipBookView.showPreviousSequence();
			updateNavigationButtons();
		}
	};
}
