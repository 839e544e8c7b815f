/*
 * Callbacks a CameraManager sends when its camera opens or is released.
 */
package com.wb.camera;

import android.hardware.Camera;

public interface CameraManagerListener {
    public void onCameraOpen(Camera camera);
    public void onCameraClose();
}
