/*
 * Runs the unlock camera screen: a live preview sits under a layout view, and a tap anywhere or
 * the photo button captures a JPEG. The capture is decoded, its lower middle is cropped, and its
 * red dots are counted. One to four dots unlock the vehicle numbered one higher; any other count
 * shows a failure popup. takePictureEnabled blocks new captures from the tap until a popup of this
 * controller is removed. The preview gets the camera through CameraManager open and close events,
 * and listening stops when the layered view leaves the window.
 */
package com.wb.thebatmobile.unlock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.wb.camera.CameraManager;
import com.wb.camera.CameraManagerListener;
import com.wb.mvc.Controller;
import com.wb.thebatmobile.Settings;
import com.wb.thebatmobile.locale.uk.MainActivity;
import com.wb.thebatmobile.photo.VehicleSelectionController;
import com.wb.util.Logger;
import com.wb.util.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class SearchMarkerController extends Controller implements CameraManagerListener {
	static final String TAG = SearchMarkerController.class.getSimpleName();
	/**
	 * Last constructed instance; removeCurrentPopup and LayeredView's unregistering both go
	 * through it, so it must be set before either runs.
	 */
	protected static SearchMarkerController me;
	protected static final boolean DEV_VIEW = false;
	static final String MXCSI_FILENAME = "camera_view_segment";
	private static final long POPUP_DURATION = 5 * 1000; // in milliseconds
	protected CameraManager cameraManager;
	protected UnlockCameraPreview preview;
	protected OverlayView overlayView; 
	/**
	 * While false, taps are ignored, so no second takePicture can start before the first one's
	 * callback has run.
	 */
	protected boolean takePictureEnabled = true;
	
	public SearchMarkerController(Activity activity, final CameraManager cameraManager) {
		super(activity, MXCSI_FILENAME);
		me = this;
		
		this.cameraManager = cameraManager;
		
		hideView("camera_view_group");
		
		getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		
		// Select the optimal preview and picture sizes.
		Display display = activity.getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		int displayHeight = display.getHeight();

		preview = new UnlockCameraPreview(activity, new UnlockImageSizeSelector(displayWidth, displayHeight));

		// Place the preview view and the Cocoashop view one on top of the other into a single view.
		
		LayeredView layeredView = new LayeredView(activity);
		View cocoashopView = mxView();
		// FrameLayout draws children in insertion order, so the layout view is drawn over the
		// preview.
		layeredView.addView(preview);
		layeredView.addView(cocoashopView);
		setView(layeredView);
		
		// Registered last, so onCameraOpen hands the camera to a preview that already exists.
		cameraManager.addListener(this);
	}
	
	public View.OnClickListener onBack = new View.OnClickListener() {
		public void onClick(View v) {
			if (overlayView != null) overlayView.bitmap = null;
			show(VehicleSelectionController.class);
		}
	};
	
	public View.OnClickListener onTakePhoto = new View.OnClickListener() {
		public void onClick(View v) {
			takePicture();
		}
	};
	
	protected void takePicture() {
		
		if (takePictureEnabled) {
			// Create a Camera.PictureCallback object, to receive the image when the picture has been taken.
			Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
				public void onPictureTaken(byte[] data, Camera camera) {
					Logger.i("***");
					Logger.i("*** freeMemory before BitmapFactory.decodeByteArray: " + Utils.freeK() + " K");
					long t1 = System.currentTimeMillis();
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					long t2 = System.currentTimeMillis();
					
					if (bitmap == null)
					{
						Logger.e("BitmapFactory.decodeByteArray returned null in jpegCallback");
						// Taking a picture stops the preview, so it is restarted even when
						// decoding fails, and the next tap may capture again.
						camera.startPreview();
						takePictureEnabled = true;
					} else {
						Logger.i("*** bitmap" +
								" - w: " + bitmap.getWidth() +
								", h: " + bitmap.getHeight()
						);
						bitmap = crop(bitmap);
						long t3 = System.currentTimeMillis();
						DotSpotter dotSpotter = new DotSpotter();
						DotSpotter.Result result = dotSpotter.spotDots(bitmap);
						final int redDotCount = result.redDots.size();
						long t4 = System.currentTimeMillis();
						Logger.i("*** decode bitmap time: " + (t2 - t1));
						Logger.i("***   crop bitmap time: " + (t3 - t2));
						Logger.i("***     spot dots time: " + (t4 - t3));
						Logger.i("***         total time: " + (t4 - t1));
						Logger.i("***");
						Logger.i("*** DOT COUNT: " + redDotCount);
						Logger.i("***");
						if (overlayView != null) {
							overlayView.dots = result.dots;
							overlayView.targetDots = result.redDots;
							overlayView.bitmap = bitmap;
							overlayView.invalidate();
						}
						
						// Stays false while the result popup is up, and popupWasRemoved sets it
						// back; the preview restarts now so live video shows behind the popup.
						takePictureEnabled = false;
						cameraManager.getCamera().startPreview();
						
						
						if (redDotCount >= 1 && redDotCount <= 4) {
							// Counts 1 to 4 map to vehicles 2 to 5, e.g. three red dots give
							// vehicle 4; zero dots or five and more go to the failure popup.
							int vehicleId = redDotCount + 1;
							boolean isLocked = Settings.getLock(vehicleId);
							if (isLocked) {
								Settings.setLock(vehicleId, false);
								showAccessGranted(vehicleId);
							} else {
								showPopup(AlreadyUnlockedController.class);
							}
						} else {			
							showPopup(UnlockFailureController.class);
						}
					}
				}
			};				
				
			// Cleared before the call because the callback arrives later, and a tap in between
			// would otherwise start a second capture.
			takePictureEnabled = false;
			cameraManager.getCamera().takePicture(null, null, jpegCallback);
		}
	}
	
	@Override
	protected void popupWasRemoved(Popup popup) {
		// Undoes the capture block left by the success path, and restarts the preview in case a
		// capture stopped it.
		takePictureEnabled = true;
		cameraManager.getCamera().startPreview();
	}
	
	protected static void removeCurrentPopup() {
		me.removePopup(me.currentPopup);
	}
	
	protected Bitmap crop(Bitmap bitmap) {
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		
		// Crop region: horizontally centered half width, bottom half height.
		int x = srcWidth / 4;
		int y = srcHeight / 2;
		int w = srcWidth / 2;
		int h = srcHeight / 2;
		
		Bitmap result = Bitmap.createBitmap(bitmap, x, y, w, h);
		return result;
	}
	
	void showAccessGranted(int vehicleId) {
		try {			
			final Controller controller = new VehicleSelectionController(getActivity());
			
			Activity activity = getActivity();
			if (activity instanceof MainActivity) {
				((MainActivity) activity).setMainView(controller.getView());
			} else {
				activity.setContentView(controller.getView());
			}
			final Popup popup = controller.showPopup(new AccessGrantedController(getActivity(), vehicleId));
			// One-shot timer: it cancels itself to end its thread, and it removes the popup on the
			// UI thread because a TimerTask runs off that thread.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					controller.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							controller.removePopup(popup);
						}
					});
				}
			}, POPUP_DURATION);
		} catch (IOException ioe) {
			// An IOException in the try is only printed, and steps done before it stay in effect.
			ioe.printStackTrace();
		}
	}
	
	protected void setCamera(Camera camera) {
		preview.setCamera(camera);
	}
	
	@Override
	public void onCameraOpen(Camera camera) {
		setCamera(camera);
	}

	@Override
	public void onCameraClose() {
		setCamera(null);
	}
	
	protected class LayeredView extends FrameLayout {
		public LayeredView(Context context) {
			super(context);
		}

		@Override
		protected void onDetachedFromWindow() {
			// On leaving the window the controller stops getting camera events and the preview
			// lets go of the camera.
			super.onDetachedFromWindow();
			cameraManager.removeListener(me);
			setCamera(null);
		}
	}
}
