/*
 * Stand-in for the camera device under Robolectric (its Android host here). The parameters are
 * those a device reports, white balance and antibanding included, and takePicture hands the jpeg
 * callback the bytes of the picture file that the system property camera.picture names, so a run
 * can give it any picture; with no file named, a plain grey frame at the picture size.
 */
package com.wb.host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class DeviceCameraShadow extends ShadowCamera {
	public static final String PICTURE_PROPERTY = "camera.picture";
	static final String DEVICE_PARAMETERS = "whitebalance-values=auto,incandescent,daylight,cloudy-daylight"
			+ ";whitebalance=auto;antibanding-values=off,50hz,60hz,auto;antibanding=off"
			+ ";preview-size-values=1280x720,1024x768,800x600,640x480,320x240"
			+ ";picture-size-values=2048x1536,1600x1200,1280x960,1280x720,640x480";

	@RealObject
	private Camera camera;

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters parameters = super.getParameters();
		if (parameters.get("whitebalance-values") == null) {
			parameters.unflatten(parameters.flatten() + ";" + DEVICE_PARAMETERS);
		}
		return parameters;
	}

	/** As on a device, taking a picture stops the preview. */
	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		stopPreview();
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(pictureBytes(), camera);
		}
	}

	byte[] pictureBytes() {
		String file = System.getProperty(PICTURE_PROPERTY);
		try {
			if (file != null && !file.isEmpty()) {
				return Files.readAllBytes(Paths.get(file));
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + PICTURE_PROPERTY + " " + file, e);
		}
		Camera.Size size = getParameters().getPictureSize();
		Bitmap frame = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		ByteArrayOutputStream jpegBytes = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, jpegBytes);
		return jpegBytes.toByteArray();
	}
}
