package com.wb.thebatmobile.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.mx.selrebex.utils.MXUIResourceBundle;
import com.wb.camera.CameraManager;
import com.wb.compositecam.BaseCompositeCamController;
import com.wb.util.Logger;

import java.io.IOException;

/**
 * 
 * Shows a photo screen with instructions for taking a photo with the tablet camera and launches the
 * ReviewPhotoController.
 * 
 */
public class TakePhotoController extends BaseCompositeCamController
{
    static final String TAG = "TakePhotoController";
    static final String MXCSI_FILENAME = "take_photo_segment";
    /**
     * Remembered by the three-argument constructor so the one-argument constructor can rebuild the
     * screen with the same overlay. It is null until the three-argument constructor has run once.
     */
    protected static String overlayId;

    /**
     * The controller's constructor requires an Activity context so it can
     * figure out where to save the screen and resource files required to show this view.
     * 
     * @param activity
     *            the activity that launched this controller
     * @param cameraManager
     *            the CameraManager that manages the device's camera
     * @param overlayId
     *            the ID for the transparent overlay image that is drawn on top
     *            of the camera preview image
     * @throws IOException
     */
    public TakePhotoController(Activity activity, CameraManager cameraManager, String overlayId) throws IOException
    {
        super(activity, cameraManager, MXCSI_FILENAME);
        TakePhotoController.overlayId = overlayId;
        setup(activity, overlayId);
    }

    /**
     * Constructor used to regenerate and reshow a previously created TakePhotoController.
     * 
     * @param activity
     * @throws IOException
     */
    public TakePhotoController(Activity activity) throws IOException
    {
        // Passes a null camera manager to the base class.
        super(activity, null, MXCSI_FILENAME);
        setup(activity, overlayId);
    }

    /**
     * completes setup for the TakePhotoController, consisting of loading and displaying the overlay image
     * 
     * @param activity
     * @param overlayId
     */
    protected void setup(Activity activity, String overlayId)
    {
    	// do not show the camera view
        hideView("camera_view_group");
        
        // show the camera overlay view
        setupCompositeView(activity);
        
        // load the overlay image
        try
        {
            // If loading fails, the error is only logged and the screen is shown without the
            // overlay image.
            Bitmap im = MXUIResourceBundle.getSharedMXUIResourceBundle().loadImageNamed(getActivity(), overlayId);
            overlayView.setImage(im);
        }
        catch (Exception e)
        {
            Logger.e("*** failed to load the overlay image");
            e.printStackTrace();
        }
    }

    /**
     * back to VehicleSelectionController view
     */
    public View.OnClickListener onBack = showView(VehicleSelectionController.class, "handle onBack");

    /**
     * The take photo callback.
     */
    public View.OnClickListener onTakePhoto = makeOnTakePhotoListener(ReviewPhotoController.class);
}
