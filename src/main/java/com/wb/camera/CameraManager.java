/*
 * Holds the one device camera handle and tells registered listeners when it is opened or released.
 * resumeCamera opens the default camera, applies automatic settings, then notifies listeners.
 * pauseCamera stops the preview, releases the camera, clears the field and notifies listeners. A
 * listener added while the camera is open gets onCameraOpen at once, so it does not matter whether
 * it registers before or after resumeCamera.
 */
package com.wb.camera;

import android.hardware.Camera;
import android.os.Build;

import com.wb.util.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CameraManager {
    final static String TAG = "CameraManager";
    /**
     * The flash-mode auto constant serves as the "auto" string for focus, antibanding and white
     * balance, since all three compare by string.
     */
    final static String AUTO = Camera.Parameters.FLASH_MODE_AUTO;

	protected Set<CameraManagerListener> cameraManagerListeners = new HashSet<CameraManagerListener>();
    protected Camera camera;

    public Camera getCamera() {
		return camera;
	}

	public void resumeCamera() {
        camera = Camera.open();
        // Parameters are applied before listeners run, so every listener receives an already
        // configured camera.
        setAutoParams();
        for (CameraManagerListener listener : cameraManagerListeners) {
        	listener.onCameraOpen(camera);
        }
    }

    protected void setAutoParams() {
    	Camera.Parameters params = camera.getParameters();
        int maxExposureCompensation = params.getMaxExposureCompensation();
        List<String> supportedAntiBanding = params.getSupportedAntibanding();
        String buildModel = Build.MODEL;
        // Models whose names contain either substring skip the white balance and exposure changes
        // below.
        boolean isNexus = buildModel.toLowerCase().contains("nexus");
        boolean isS3 = buildModel.toLowerCase().contains("gt-i9300");
        boolean isOther = !isNexus && !isS3;

	    if (params.getSupportedFocusModes().contains(AUTO)) {
	        params.setFocusMode(AUTO);
	    }
	    // getSupportedAntibanding can return null when antibanding is unsupported, hence the null
	    // check.
	    if (supportedAntiBanding != null && supportedAntiBanding.contains(AUTO)) {
	    	params.setAntibanding(AUTO);
	    }
	    if (isOther) {
		    if (params.getSupportedWhiteBalance().contains(AUTO)) {
		        params.setWhiteBalance(AUTO);
		    }
		    // Exposure is pushed to the largest compensation the camera supports.
		    params.setExposureCompensation(maxExposureCompensation);
	    }
        camera.setParameters(params);
    }

    public void pauseCamera() {
        Logger.i(TAG, "*** pauseCamera");
        // A second pause does nothing, and listeners hear onCameraClose only when a camera was
        // actually open.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            for (CameraManagerListener listener : cameraManagerListeners) {
            	listener.onCameraClose();
            }
        }
    }

    public void addListener(CameraManagerListener listener) {
        cameraManagerListeners.add(listener);
        if (camera != null) {
        	listener.onCameraOpen(camera);
        }
    }

    public void removeListener(CameraManagerListener listener) {
        cameraManagerListeners.remove(listener);
    }
}
