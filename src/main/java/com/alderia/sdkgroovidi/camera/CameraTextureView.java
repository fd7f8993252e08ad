/*
 * Shows the live preview of one Android camera on a TextureView. open looks for the first camera
 * with the wanted facing and stops any camera already open. It starts the preview at once if the
 * view's surface exists, and otherwise when onSurfaceTextureAvailable fires. The Camera and the
 * last view that called open are static, shared by every instance and guarded by the class lock.
 * So one view's open replaces another's camera, and resumeCamera reopens for the last view. Torch
 * changes act on that same shared camera.
 */
package com.alderia.sdkgroovidi.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.TextureView;

import java.io.IOException;

/**
 * Shows the preview of the front or back camera. One camera is open at a time for the whole app,
 * so stopping and resuming it are static. A device without the wanted camera shows nothing.
 */
public class CameraTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraTextureView";

    /**
     * The single camera held by all views; null before any open, after stopCamera, and when
     * opening failed.
     */
    private static Camera camera;
    /**
     * Set before the search, so it names the last view that asked even when no matching camera
     * exists.
     */
    private static CameraTextureView current;

    /**
     * Overwritten by openCamera before the search, so typeCamera reports the requested facing even
     * when nothing opened.
     */
    private int facing;

    /**
     * @param facing the Camera.CameraInfo facing that typeCamera reports until a camera opens
     */
    public CameraTextureView(Context context, int facing) {
        super(context);
        this.facing = facing;
        setSurfaceTextureListener(this);
    }

    public void openBack(int flash) {
        open(Camera.CameraInfo.CAMERA_FACING_BACK, flash);
    }

    public void openFront(int flash) {
        open(Camera.CameraInfo.CAMERA_FACING_FRONT, flash);
    }

    /**
     * Opens the first camera with that facing; flash 1 turns its torch on.
     */
    private void open(int wantedFacing, int flash) {
        // This is the same lock that the static synchronized methods take, so open cannot
        // interleave with stopCamera, resumeCamera or setFlashMode.
        synchronized (CameraTextureView.class) {
            openCamera(wantedFacing, flash);
        }
    }

    private void openCamera(int wantedFacing, int flash) {
        // Releasing the previous camera first keeps at most one camera held at a time.
        stopCamera();
        current = this;
        facing = wantedFacing;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Only the first camera with the wanted facing is tried; the return below ends the search
        // even if opening it fails.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wantedFacing) {
                try {
                    camera = Camera.open(id);
                    startPreview();
                    if (flash == 1) {
                        onFlash();
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "Unable to open camera " + id, e);
                    camera = null;
                }
                return;
            }
        }
        Log.w(TAG, "No camera facing " + wantedFacing);
    }

    private void startPreview() {
        // Before the surface exists, isAvailable is false and nothing happens here;
        // onSurfaceTextureAvailable calls this again later.
        if (camera != null && isAvailable()) {
            try {
                camera.setPreviewTexture(getSurfaceTexture());
                camera.startPreview();
            } catch (IOException e) {
                Log.e(TAG, "Unable to show the preview", e);
            }
        }
    }

    public void onFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void offFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * It is a no-op when no camera is open, so onFlash and offFlash can be called at any time.
     */
    private static synchronized void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public int typeCamera() {
        return facing;
    }

    public static synchronized void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Reopens, without flash, the camera that the last view showed.
     */
    public static synchronized void resumeCamera() {
        // It acts only when stopCamera left no camera and some view has opened before; it reopens
        // that view's facing with flash 0.
        if (camera == null && current != null) {
            current.open(current.facing, 0);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only the view that owns the camera stops its preview; the camera itself stays open for
        // onSurfaceTextureAvailable to restart.
        if (camera != null && current == this) {
            camera.stopPreview();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
