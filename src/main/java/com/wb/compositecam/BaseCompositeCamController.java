/*
 * Base controller for a camera screen that stacks a live preview, a movable overlay image and a
 * layout view, and turns a shutter press into a composed photo. setupCompositeView builds the
 * stacked view and registers it with the shared camera manager. It reads the preview size, so the
 * camera must already be open when it runs. The listener from makeOnTakePhotoListener captures a
 * JPEG, draws the overlay and a banner onto it with composeImage, hands the result to
 * BaseReviewPhotoController and shows the given controller.
 */
package com.wb.compositecam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.view.View;

import com.mx.selrebex.elements.MXUIView;
import com.mx.selrebex.parser.MXUILayerInfo;
import com.wb.camera.CameraManager;
import com.wb.mvc.Controller;
import com.wb.thebatmobile.locale.uk.R;
import com.wb.util.Logger;
import com.wb.util.Utils;

public abstract class BaseCompositeCamController extends Controller {
    final static String TAG = "BaseCompositeCamController";

    /**
     * Static, so all subclass instances share one manager; a constructor given null keeps the
     * manager already stored.
     */
    protected static CameraManager cameraManager;
    protected OverlayView overlayView;
    protected Camera.Size previewSize;

    public BaseCompositeCamController(Activity activity, CameraManager cameraManager, String mxcsiFilename) {
        super(activity, mxcsiFilename);

        if (cameraManager != null) {
        	BaseCompositeCamController.cameraManager = cameraManager;
        }
    }

    protected void setupCompositeView(Activity activity) {
    	MXUIView mxView = mxView();

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The overlay receives the full display size and centres its preview clip rectangle within
        // it.
        overlayView = new OverlayView(activity, cameraManager, metrics.widthPixels, metrics.heightPixels);

    	CompositeCamView compositeView = new CompositeCamView(activity, mxView, overlayView, cameraManager);
    	setView(compositeView);

        Camera.Parameters parameters = cameraManager.getCamera().getParameters();
        previewSize = parameters.getPreviewSize();

    	// addListener calls onCameraOpen immediately if the camera is already open, so the preview
    	// attaches without waiting for the next resume.
    	cameraManager.addListener(compositeView);
    }

    @Override
    public boolean canAddImageNamed(String name, MXUILayerInfo layerInfo) {
    	// Layers whose names end in "_place_image" are kept out of the layout view.
    	return !layerInfo.name.endsWith("_place_image");
    }

	public View.OnClickListener makeOnTakePhotoListener(final Class<? extends Controller> controllerClass) {
		return new View.OnClickListener() {
			@Override public void onClick(View v) {
				Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						Logger.i("*** freeMemory before BitmapFactory.decodeByteArray: " + Utils.freeK() + " K");
						
				        BitmapFactory.Options opts = new BitmapFactory.Options();
				        opts.inMutable = true; // so we can draw into picture Bitmap
				        opts.inPreferredConfig = Bitmap.Config.RGB_565; // minimize memory use
						Bitmap srcBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

						Logger.i("*** freeMemory after BitmapFactory.decodeByteArray: " + Utils.freeK() + " K");

						Bitmap bitmap = composeImage(srcBitmap);

						Logger.i("*** freeMemory after composeImage: " + Utils.freeK() + " K");
						

						long heapSize = Debug.getNativeHeapSize();
						long heapAllocatedSize = Debug.getNativeHeapAllocatedSize();
						long heapFreeSize = Debug.getNativeHeapFreeSize();
						Logger.i("*** heap - size: " + (heapSize / 1024) + ", allocated: " + (heapAllocatedSize / 1024) + ", free: " + (heapFreeSize / 1024));
						
						// The composed bitmap is passed statically to the review controller.
						// Preview is restarted because the Camera API stops it after takePicture.
						BaseReviewPhotoController.setImage(bitmap);
						cameraManager.getCamera().startPreview();
						show(controllerClass);
					}
				};
				try {
					// Exceptions from takePicture are logged, and the click then has no further
					// effect.
					cameraManager.getCamera().takePicture(null, null, jpegCallback);
				} catch (Exception e) {
					Logger.e("*** Camera.takePicture failed");
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Draws onto the captured bitmap in place and returns that same bitmap rather than a copy.
	 */
	protected Bitmap composeImage(Bitmap cameraBitmap) {
		int width = cameraBitmap.getWidth();
		int height = cameraBitmap.getHeight();

		Canvas canvas = new Canvas(cameraBitmap);
		Paint paint = new Paint();

		Logger.i("*** freeMemory in composeImage: " + Utils.freeK() + " K");

		canvas.drawBitmap(cameraBitmap, 0, 0, paint);

		Camera.Parameters parameters = cameraManager.getCamera().getParameters();
        previewSize = parameters.getPreviewSize();

		Matrix xform = overlayView.getTransform();
		// getTransform gives the overlay's placement relative to the preview's left edge, so it is
		// scaled by picture width over preview width. For example, a 2048-wide picture and a
		// 1024-wide preview give a factor of 2, which doubles the overlay's offset and size.
		float pictureToPreviewRatio = (float) width / previewSize.width;
    	xform.postScale(pictureToPreviewRatio, pictureToPreviewRatio);

    	Logger.i("***         overlay scale: " + overlayView.scale);
    	Logger.i("***           preview - w: " + previewSize.width + ", h: " + previewSize.height);
    	Logger.i("***    camera picture - w: " + width + ", h: " + height);
    	Logger.i("*** picture/preview scale: " + pictureToPreviewRatio);

    	canvas.drawBitmap(overlayView.getImage(), xform, paint);

    	Bitmap banner = null;
    	try {
			banner = BitmapFactory.decodeResource(getActivity().getResources(), R.raw.ad_banner_image);
		} catch (Exception e) {
			Logger.e("*** failed to load banner bitmap");
			e.printStackTrace();
		}
    	if (banner != null) {
    		// The banner is stretched to the canvas width and keeps its aspect ratio. For example,
    		// a 640x100 banner on a 1280x960 picture gets scale 2 and fills rows 760 to 960 at the
    		// bottom.
    		float canvasBannerScale = (float) canvas.getWidth() / banner.getWidth();
    			
    	    float left = 0;
    	    float top = canvas.getHeight() - banner.getHeight() * canvasBannerScale;
    	    float right = canvas.getWidth();
    	    float bottom = canvas.getHeight();
    	    RectF dst = new RectF(left, top, right, bottom);
    	    canvas.drawBitmap(banner, null, dst, paint);
    	} else {
    		Logger.e("could not decode the ad_banner_image resource to a Bitmap");
    	}

		return cameraBitmap;
	}

}
