/*
 * Calls Zenvinex.initialize with a fixed id and bundle and reads back, one at a time, what the
 * listener reports. Permissions are checked in turn, camera, record audio, then write storage,
 * each failing with its own message while it is missing. With all three granted the licence
 * request runs and its answer fails to decrypt, leaving the registration flag false while the
 * bundle id is still stored.
 */
package com.alderia.sdkgroovidi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alderia.sdkgroovidi.registration.RegistrationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZenvinexRegistrationTest {

    private final List<String> outcomes = new ArrayList<>();
    private final RegistrationListener listener = new RegistrationListener() {
        @Override
        public void onRegistrationSuccessful() {
            outcomes.add("successful");
        }

        @Override
        public void onRegistrationFailed(String error) {
            outcomes.add(error);
        }
    };

    /**
     * Polls for up to 100 × 50 ms, idling the main looper between waits so outcomes posted there
     * are delivered; it then removes the first outcome, so each call consumes exactly one, and it
     * throws if none arrived.
     */
    private String register() throws InterruptedException {
        Zenvinex.initialize(RuntimeEnvironment.getApplication(), "1234", "com.test.zenvinex.app", listener);
        for (int i = 0; i < 100 && outcomes.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return outcomes.remove(0);
    }

    @Test
    public void eachMissingPermissionIsReported() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        assertEquals("Error CAMERA PERMISSIONS.", register());
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("Error RECORD AUDIO PERMISSIONS.", register());
        shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("Error WRITE EXTERNAL STORAGE PERMISSIONS.", register());
    }

    @Test
    public void withThePermissionsTheLicenceRequestRunsAndItsCheckRefuses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String outcome = register();
        // The refusal carries the cipher's BAD_DECRYPT text, raised when the licence answer is
        // decrypted.
        assertTrue(outcome, outcome.contains("BAD_DECRYPT"));
        assertFalse(ZenvinexActivity.isRegistrationSuccessful);
        assertEquals("com.test.zenvinex.app", ZenvinexActivity.bundleId);
    }
}
