/*
 * Camera preview whose preview and picture sizes come from a selector given the camera itself
 * rather than the display size; everything else, including when the preview starts, is left to
 * CameraPreview.
 */
package com.wb.thebatmobile.unlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;

import com.wb.compositecam.CameraPreview;

/**
 * The marker search's camera preview, with the sizes that UnlockImageSizeSelector picks.
 */
@SuppressLint("ViewConstructor")
public class UnlockCameraPreview extends CameraPreview {
	protected UnlockImageSizeSelector unlockSizeSelector;

	public UnlockCameraPreview(Context context, UnlockImageSizeSelector sizeSelector) {
		// The base selector stays null, which works because the base class reads it only in
		// selectSizes, and that method is overridden below.
		super(context, null);
		unlockSizeSelector = sizeSelector;
	}

	@Override
	protected void selectSizes(Camera camera, Camera.Parameters params) {
		Camera.Size previewSize = unlockSizeSelector.getOptimalPreviewSize(camera);
		Camera.Size pictureSize = unlockSizeSelector.getOptimalPictureSize(camera);
		params.setPreviewSize(previewSize.width, previewSize.height);
		params.setPictureSize(pictureSize.width, pictureSize.height);
	}
}
