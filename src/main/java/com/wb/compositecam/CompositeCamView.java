/*
 * Stacks the camera preview, the overlay and the layout view, drawn in that order with the layout
 * on top. It forwards camera open and close events to the preview. When removed from the window it
 * unregisters from the camera manager, so the manager no longer calls it.
 */
package com.wb.compositecam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.view.View;
import android.widget.FrameLayout;

import com.mx.selrebex.elements.MXUIView;
import com.wb.camera.CameraManager;
import com.wb.camera.CameraManagerListener;
import com.wb.util.Logger;

@SuppressLint("ViewConstructor")
public class CompositeCamView extends FrameLayout implements CameraManagerListener {
    protected CameraManager cameraManager;
    protected CameraPreview preview;

    public CompositeCamView(Context context, MXUIView cocoashopView, View overlayView, CameraManager cameraManager) {
        super(context);

        this.cameraManager = cameraManager;

        preview = new CameraPreview(context, new ImageSizeSelector());
        addView(preview);
        addView(overlayView);
        addView(cocoashopView);
    }

    protected void setCamera(Camera camera) {
        preview.setCamera(camera);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // It unregisters before clearing the camera, so a later onCameraOpen cannot reattach a
        // camera to a detached view.
        cameraManager.removeListener(this);
        setCamera(null);
    }

    /**
     * Hands the camera to the preview, then only logs the preview and picture sizes that the
     * shared manager's camera is using.
     */
    @Override public void onCameraOpen(Camera camera) {
        setCamera(camera);

		Camera.Parameters params = BaseCompositeCamController.cameraManager.getCamera().getParameters();
        Camera.Size previewSize = params.getPreviewSize();
        Camera.Size pictureSize = params.getPictureSize();

        Logger.i("", "*** previewSize: w: " + previewSize.width + ", h: " + previewSize.height);
        Logger.i("", "*** pictureSize: w: " + pictureSize.width + ", h: " + pictureSize.height);
    }

    @Override public void onCameraClose() {
        setCamera(null);
    }
}
