/*
 * Builds a SeekBar from a slider record, placing it at the read frame through RelativeLayout
 * margins, then builds its thumb and track drawables from per-state images as they arrive. Images
 * are kept in three maps keyed by control state. Each setter stores its image and then rebuilds
 * the whole state list from everything stored so far, so images may come in any order. addTarget
 * ties every value change to a reflective call on a controller method.
 */
package com.mx.selrebex.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.mx.selrebex.controllers.MXUIViewController;
import com.mx.selrebex.parser.CocoaShopInputStream;
import com.mx.selrebex.parser.MXUILayerInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Slider built from a slider record: the layer name, then the frame. Thumb and track images come
 * from the records that follow, one per control state (MXUIButton's state values).
 */
public class MXUISlider extends SeekBar implements MXUIObjectProtocol {

	/**
	 * The name comes from the stream; the frame is filled in by the constructor once it has been
	 * read.
	 */
	public MXUILayerInfo layerInfo;
	/**
	 * Keyed by control state; a second image for the same state replaces the first.
	 */
	private SparseArray<Bitmap> thumbImages = new SparseArray<Bitmap>();
	private SparseArray<Bitmap> minimumTrackImages = new SparseArray<Bitmap>();
	private SparseArray<Bitmap> maximumTrackImages = new SparseArray<Bitmap>();

	public MXUISlider(Context context, CocoaShopInputStream in) throws IOException {
		super(context);
		// The name must be read before the frame, because that is their order in the record.
		layerInfo = new MXUILayerInfo(in);
		Rect frame = MXUIView.readFrame(in);
		layerInfo.frame = frame;
		// A frame of (10, 20, 110, 40) gives a 100 x 20 slider with left margin 10 and top margin
		// 20.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(frame.width(), frame.height());
		lp.setMargins(frame.left, frame.top, 0, 0);
		setLayoutParams(lp);
	}

	public MXUILayerInfo getLayerInfo() {
		return layerInfo;
	}

	public void setLayerInfo(MXUILayerInfo layerInfo) {
		this.layerInfo = layerInfo;
	}

	public void setThumbImage(Bitmap image, int state) {
		thumbImages.put(state, image);
		// A new StateListDrawable is built on each call, so the thumb always reflects every state
		// stored so far.
		setThumb(stateImages(thumbImages));
	}

	public void setMinimumTrackImage(Bitmap image, int state) {
		minimumTrackImages.put(state, image);
		// Either track setter rebuilds both layers, so until a maximum image arrives the
		// background is an empty state list.
		resetTrack();
	}

	public void setMaximumTrackImage(Bitmap image, int state) {
		maximumTrackImages.put(state, image);
		resetTrack();
	}

	/** The maximum track is the background; the minimum track is clipped to the progress. */
	private void resetTrack() {
		// SeekBar sets the level of the progress layer in proportion to progress over max, so at
		// 50 of 100 only the left half of the minimum image is drawn.
		Drawable progress = new ClipDrawable(stateImages(minimumTrackImages), Gravity.LEFT, ClipDrawable.HORIZONTAL);
		LayerDrawable track = new LayerDrawable(new Drawable[] { stateImages(maximumTrackImages), progress });
		// These ids let the progress bar find which layer to clip and which to treat as
		// background.
		track.setId(0, android.R.id.background);
		track.setId(1, android.R.id.progress);
		setProgressDrawable(track);
	}

	/** First match wins, as in MXUIButton: selected, then pressed, then disabled, then normal. */
	private Drawable stateImages(SparseArray<Bitmap> images) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so this order decides which image
		// wins when states overlap.
		addState(states, images.get(MXUIButton.UIControlStateSelected), android.R.attr.state_selected);
		addState(states, images.get(MXUIButton.UIControlStateHighlighted), android.R.attr.state_pressed);
		// A negated attribute matches when the view is not enabled.
		addState(states, images.get(MXUIButton.UIControlStateDisabled), -android.R.attr.state_enabled);
		// The empty state set matches every state, so it must come last. If there is no normal
		// image, states that match nothing show nothing.
		addState(states, images.get(MXUIButton.UIControlStateNormal));
		return states;
	}

	private void addState(StateListDrawable states, Bitmap image, int... stateSet) {
		// States with no image add no entry.
		if (image != null) {
			states.addState(stateSet, new BitmapDrawable(getResources(), image));
		}
	}

	/**
	 * The selector is called on the controller with this slider whenever the value changes.
	 */
	public void addTarget(final MXUIViewController viewController, final Method selector, String event) {
		// Setting a listener replaces the previous one, so only the most recent target is called.
		setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				try {
					// The method must take a single argument that accepts this slider. It runs on
					// every change, including setProgress from code, because fromUser is not
					// checked.
					selector.invoke(viewController, MXUISlider.this);
				} catch (IllegalAccessException e) {
					// Call failures are printed and not rethrown, so a change to the slider never
					// throws from here.
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
