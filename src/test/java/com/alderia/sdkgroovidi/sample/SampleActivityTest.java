/*
 * Launches the sample screen without camera permission and checks that its first log line reports
 * the SDK's registration failure with the camera permission message.
 */
package com.alderia.sdkgroovidi.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SampleActivityTest {

    @Test
    public void itRegistersWithTheSampleIdsAndLogsTheOutcome() {
        // The sticky battery intent, at level 1 of scale 2 (50%), exists before setup, so a
        // battery read at start finds it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 1).putExtra(BatteryManager.EXTRA_SCALE, 2));
        Robolectric.buildActivity(SampleActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Registration Unsuccessful! Unable to start SDK: Error CAMERA PERMISSIONS.",
                ShadowLog.getLogsForTag(SampleActivity.TAG).get(0).msg);
    }
}
