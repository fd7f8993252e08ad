/*
 * One Robolectric test of CameraTextureView's shared camera. Opening the front camera with flash 1
 * must record the front facing and set the torch. Turning the flash off must show in the camera's
 * parameters. After the camera info is cleared, opening, torch and resume must all leave no camera
 * open.
 */
package com.alderia.sdkgroovidi.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import com.zenvinex.sensation.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraTextureViewTest {

    @Test
    public void theWantedCameraOpensWithItsTorchAndAPhoneWithoutOneShowsNothing() {
        Device.prepare();
        CameraTextureView view = new CameraTextureView(RuntimeEnvironment.getApplication(), Camera.CameraInfo.CAMERA_FACING_BACK);
        view.openFront(1);
        // The private static camera is read by reflection to inspect its parameters.
        Camera camera = ReflectionHelpers.getStaticField(CameraTextureView.class, "camera");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, view.typeCamera());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        view.offFlash();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        // Stopping first means the next open starts with no camera held.
        CameraTextureView.stopCamera();
        // With no camera info left, openBack finds no match and onFlash becomes a no-op.
        ShadowCamera.clearCameraInfo();
        view.openBack(1);
        view.onFlash();
        // resumeCamera retries the last view's facing, which still finds no camera.
        CameraTextureView.resumeCamera();
        assertNull(ReflectionHelpers.getStaticField(CameraTextureView.class, "camera"));
    }
}
