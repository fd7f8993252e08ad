/*
 * Checks what starting the SDK on the host screen sets up and how the screen's lifecycle takes it
 * down again. Starting caches the action JSON and a video flag in shared preferences and runs a
 * capture thread that feeds microphone buffers to a single detector, alongside a chronometer.
 * Pausing empties the detector list and releases the camera, resuming rebuilds both, and
 * destroying ends the capture thread and clears its field. A permission answer starts a new
 * capture only when every requested permission is granted.
 */
package com.alderia.sdkgroovidi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.alderia.sdkgroovidi.camera.CameraTextureView;
import com.alderia.sdkgroovidi.structure.AudioCapture;
import com.alderia.sdkgroovidi.structure.AudioDetector;
import com.zenvinex.sensation.Device;
import com.zenvinex.sensation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ZenvinexStartTest {

    private SdkHost host;

    @Before
    public void setUp() throws Exception {
        host = new SdkHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void theStartCachesTheActionsAndFeedsTheMicrophoneToTheDetectors() throws Exception {
        assertTrue(host.activity.getSharedPreferences("com.alderia.sdkgroovidi", Context.MODE_PRIVATE)
                .getString("jsonActions", "").contains("\"16\""));
        assertTrue(host.activity.getSharedPreferences("SpVideoPath", Context.MODE_PRIVATE).getBoolean("videoExist", false));
        // The parsed actions are also kept in a static field, keyed by channel id.
        assertTrue(ZenvinexControl.gsonActions.getAsJsonObject().has("16"));

        AudioCapture capture = host.field("audioCapture");
        Vector<AudioDetector> detectors = host.field("audioDetectors");
        assertTrue(capture.isAlive());
        assertEquals(1, detectors.size());
        assertTrue(host.field("chronometer") != null);
        int reads = Device.microphoneReads.get();
        // The test microphone counts its reads; more than two beyond the snapshot shows the
        // capture thread is still reading.
        SdkHost.waitFor(() -> Device.microphoneReads.get() > reads + 2);

        // 4096 bytes is a whole number of 16-bit samples, while 4095 leaves half a sample, which
        // the detector refuses.
        assertTrue(host.activity.pushAudioBuffer(new byte[4096], 4096));
        assertFalse("reached the detector, which refuses half a sample", host.activity.pushAudioBuffer(new byte[4096], 4095));
    }

    @Test
    public void onlyEveryPermissionGrantedInTheDialogStartsDetectionThatDestroyStops() {
        // As on a first launch, onStart found the permissions missing and startZenvinex asked.
        ReflectionHelpers.setField(host.activity, "grantPermissions", false);
        AudioCapture first = host.field("audioCapture");
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 with one denial: the capture field keeps the same object, so nothing
        // restarts.
        host.activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        SdkHost.idleFor(300);
        assertSame(first, host.field("audioCapture"));

        host.activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        SdkHost.idleFor(300);
        AudioCapture capture = host.field("audioCapture");
        assertNotSame(first, capture);
        // Destroying the screen must end the capture thread that the full grant started.
        host.controller.pause().stop().destroy();
        assertFalse(capture.isAlive());
    }

    @Test
    public void withoutARegistrationTheSdkDoesNotStart() {
        ZenvinexActivity.isRegistrationSuccessful = false;
        // Once the registration flag is cleared, startZenvinex refuses even when it is given a
        // surface.
        assertFalse(host.activity.startZenvinex("", host.view(R.id.surface)));
    }

    @Test
    public void pauseStopsTheDetectorsAndCameraResumeRecreatesThemDestroyStopsTheCapture() throws Exception {
        Camera camera = ReflectionHelpers.getStaticField(CameraTextureView.class, "camera");
        host.controller.pause();
        SdkHost.idleFor(300);
        Vector<AudioDetector> detectors = host.field("audioDetectors");
        assertTrue(detectors.isEmpty());
        assertTrue(shadowOf(camera).isReleased());
        // The static stop is also called, so the resume below starts from a stopped camera.
        CameraTextureView.stopCamera();

        host.controller.resume();
        // The resume refills the same Vector it emptied, which is why the reference taken after
        // the pause now holds one detector.
        assertEquals(1, detectors.size());
        assertTrue(ReflectionHelpers.getStaticField(CameraTextureView.class, "camera") != null);

        AudioCapture capture = host.field("audioCapture");
        host.controller.pause().stop().destroy();
        assertFalse(capture.isAlive());
        // Destroy both ends the capture thread and clears its field, and it empties the detector
        // list again.
        assertNull(host.field("audioCapture"));
        assertTrue(detectors.isEmpty());
    }
}
