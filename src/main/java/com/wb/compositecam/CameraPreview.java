package com.wb.compositecam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.wb.util.Logger;

import java.io.IOException;

/**
 * Shows the camera preview, centred at the preview size. The preview and picture sizes are picked
 * for the display when the camera is handed in; setCamera(null) lets the camera go.
 */
@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	static final String TAG = "CameraPreview";
	static final double ASPECT_TOLERANCE = 0.1;

	protected ImageSizeSelector sizeSelector;
	protected Camera camera;
	protected boolean surfaceReady;

	public CameraPreview(Context context, ImageSizeSelector sizeSelector) {
		super(context);
		this.sizeSelector = sizeSelector;
		getHolder().addCallback(this);
	}

	/**
	 * Sets the chosen sizes on the camera and starts its preview, on the surface once it exists.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
		if (camera == null) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		selectSizes(camera, params);
		camera.setParameters(params);
		Camera.Size previewSize = params.getPreviewSize();
		setLayoutParams(new FrameLayout.LayoutParams(previewSize.width, previewSize.height, Gravity.CENTER));
		if (surfaceReady) {
			setPreviewDisplay();
		}
		camera.startPreview();
	}

	protected void selectSizes(Camera camera, Camera.Parameters params) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Camera.Size previewSize = sizeSelector.getOptimalPreviewSize(params.getSupportedPreviewSizes(),
				metrics.widthPixels, metrics.heightPixels, ASPECT_TOLERANCE);
		Camera.Size pictureSize = sizeSelector.getOptimalPictureSize(params.getSupportedPictureSizes(),
				metrics.widthPixels, metrics.heightPixels);
		params.setPreviewSize(previewSize.width, previewSize.height);
		params.setPictureSize(pictureSize.width, pictureSize.height);
	}

	protected void setPreviewDisplay() {
		try {
			camera.setPreviewDisplay(getHolder());
		} catch (IOException e) {
			Logger.e(TAG, "*** setPreviewDisplay failed: " + e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		// a preview started before the surface existed gets its display now
		if (camera != null) {
			setPreviewDisplay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}
}
