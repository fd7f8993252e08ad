/*
 * Robolectric tests of the Analytics module. Before each test the singleton is cleared, then
 * initialized on a fresh activity with a session opened. The tests cover how a session groups
 * confidences, user actions and on-screen time by channel, and how a second session is listed.
 * They also cover initializing again right after terminate, and recording a crash, after which the
 * module is cleared.
 */
package com.alderia.sdkgroovidi.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zenvinex.sensation.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Activity activity;

    @Before
    public void setUp() {
        Device.prepare();
        // Clearing the static "instance" field keeps state from an earlier test from leaking into
        // this one.
        ReflectionHelpers.setStaticField(Analytics.class, "instance", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Analytics.initialize(activity);
        Analytics.openSession();
    }

    @Test
    public void aSessionRecordsItsChannelsConfidencesAndUserActions() {
        // The confidence and action reported before any channel is detected must not count toward
        // channel 16.
        Analytics.onConfidenceReported(1.0, 1.0);
        Analytics.onUserAction(Analytics.UserAction.ZenvinexShare, 0.5);
        Analytics.onChannelDetected(16);
        Analytics.onConfidenceReported(2.0, 0.5);
        Analytics.onConfidenceReported(5.5, 1.0);
        Analytics.onUserAction(Analytics.UserAction.ZenvinexLike, 5.5);
        // Detecting 16 again adds no channel; only 17 does, which makes the two channels asserted
        // below.
        Analytics.onChannelDetected(16);
        Analytics.onChannelDetected(17);

        AnalyticsSession session = Analytics.getReport().getSessions().get(0);
        assertEquals(2, session.detected_channels.size());
        AnalyticsChannel channel = session.detected_channels.get(0);
        assertEquals(16, channel.getChannelId());
        // Only the reports made after detection count: (0.5 + 1.0) / 2 = 0.75, and the on-screen
        // time is 5.5 − 2.0 = 3.5.
        assertEquals(0.75, channel.confidence_avg, 1e-9);
        assertEquals(3.5, channel.on_screen_time, 1e-9);
        assertEquals(1, channel.actions_triggered_by_user.size());
        assertEquals("ZenvinexLike", channel.actions_triggered_by_user.get(0).interactionName);
        assertEquals(90, session.battery_level);
    }

    @Test
    public void aNewSessionIsListedOnceAndStartsItsOwnChannel() {
        Analytics.onChannelDetected(16);
        // A channel detected after a new session opens belongs to that session and leaves the
        // first session's list unchanged.
        Analytics.openSession();
        Analytics.onChannelDetected(16);

        AnalyticsHolder report = Analytics.getReport();
        assertEquals(2, report.getSessions().size());
        assertEquals(1, report.getSessions().get(0).detected_channels.size());
        assertEquals(16, report.getSessions().get(1).detected_channels.get(0).getChannelId());
    }

    @Test
    public void aModuleInitializedRightAfterTerminateOutlivesTheUpload() throws Exception {
        SharedPreferences stored = activity.getSharedPreferences("com.alderia.sdkgroovidi", Context.MODE_PRIVATE);
        // A stored holder gives terminate something to upload; its key disappearing below shows
        // the upload has run.
        stored.edit().putString(Analytics.PREFS_ANALYTICS_HOLDER, "{}").commit();
        Analytics.terminate();
        Analytics.initialize(activity);
        // Polls for up to 100 × 20 ms = 2 s, then waits 50 ms more, before checking that the
        // freshly initialized module still has a report.
        for (int i = 0; i < 100 && stored.contains(Analytics.PREFS_ANALYTICS_HOLDER); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        assertNotNull(Analytics.getReport());
    }

    @Test
    public void aCrashIsKeptInTheSessionThenTerminateClearsTheModule() throws Exception {
        Analytics.onChannelDetected(16);
        AnalyticsHolder report = Analytics.getReport();
        // The report fetched before the crash must now hold the exception message as the crash
        // reason.
        new UncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertEquals("boom", report.getSessions().get(0).getCrash().getReason());

        // Polls for up to 2 s until the module has cleared its report after the crash.
        for (int i = 0; i < 100 && Analytics.getReport() != null; i++) {
            Thread.sleep(20);
        }
        assertNull(Analytics.getReport());
        assertTrue(!activity.getSharedPreferences("com.alderia.sdkgroovidi", Context.MODE_PRIVATE)
                .contains("com.alderia.sdkgroovidi.analytics"));
    }
}
