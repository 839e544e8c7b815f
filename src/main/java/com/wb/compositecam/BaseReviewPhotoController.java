/*
 * Shows the composed photo behind a layout view and can write a bitmap to the shared image store
 * as JPEG. The photo arrives through the static setImage, so the capture code must call it before
 * setupView runs; close clears it. savePhoto creates a new media entry, then streams the
 * compressed bitmap into it.
 */
package com.wb.compositecam;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mx.selrebex.elements.MXUIView;
import com.wb.mvc.Controller;
import com.wb.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public abstract class BaseReviewPhotoController extends Controller {
	static final String TAG = "BaseReviewPhotoController";

	static final int COMPRESSION_QUALITY = 80;
	/**
	 * Static so the capture controller can hand over the bitmap without a reference to this
	 * controller.
	 */
	protected static Bitmap image;

	public BaseReviewPhotoController(Activity activity, String mxcsiFilename) {
		super(activity, mxcsiFilename);
	}

	protected void setupView(Activity activity) {
		MXUIView mxView = mxView();
		Rect frame = mxView.getFrame();

	    ImageView imageView = new ImageView(activity);
	    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	    imageView.setImageBitmap(image);

	    FrameLayout layeredView = new FrameLayout(activity);
	    layeredView.addView(imageView);
	    layeredView.addView(mxView);
	    setView(layeredView);

	    // Layout params are only assigned once the view is added, so the image is sized to the
	    // layout frame after addView.
	    ViewGroup.LayoutParams params = imageView.getLayoutParams();
	    params.width = frame.width();
	    params.height = frame.height();
	    imageView.setLayoutParams(params);
	}

	protected void close() {
		image = null;
	}

	public static void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public boolean savePhoto(Bitmap bmp) {
		ContentValues values = new ContentValues();
	    // Inserting with no values yields the content URI of a new entry, and that entry's output
	    // stream receives the JPEG.
	    Uri imageFileUri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	    Logger.i("*** image file path: " + imageFileUri.getPath());
	    try {
	        OutputStream imageFileOS = getActivity().getContentResolver().openOutputStream(imageFileUri);
	        // COMPRESSION_QUALITY is on JPEG's 0 to 100 scale.
	        bmp.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, imageFileOS);
	        imageFileOS.flush();
	        imageFileOS.close();
	    } catch (FileNotFoundException e) {
	    	// If the stream cannot be opened or written, the method returns false instead of
	    	// throwing.
	    	return false;
	    } catch (IOException e) {
	    	return false;
	    }
	    return true;
	}
}
