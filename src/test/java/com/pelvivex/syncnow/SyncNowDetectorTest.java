/*
 * Checks the SyncNow detector through its factory and through the Core object that the factory
 * returns. It covers creation and the cases the factory refuses, the checks on pushed audio
 * buffers and motion values, the turning of JSON from the native side into listener events, and
 * the conversion of timestamps. setUp builds a fresh default configuration whose listener appends
 * each payload and alarm to two lists, so a test reads events back in the order they were
 * delivered. After each create call the shared status builder holds only the factory's latest
 * message, and each test destroys the detector it made.
 */
package com.pelvivex.syncnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncNowDetectorTest {

    /**
     * Events are appended as delivered, nulls included, so an entry can be asserted null when the
     * listener was handed no event for some JSON.
     */
    private final List<SyncNowDetectorListener.PayloadEvent> payloads = new ArrayList<>();
    private final List<SyncNowDetectorListener.AlarmEvent> alarms = new ArrayList<>();
    private Application application;
    private SyncNowDetector.WatermarkDetectorConfiguration configuration;
    /**
     * The factory overwrites this on every create call, with the detector mode on success or the
     * reason for refusing; the assertions compare whole strings, so nothing is left over from an
     * earlier call.
     */
    private final StringBuilder status = new StringBuilder();

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // A new default configuration per test keeps the bit depth and mode changed in one test
        // from reaching the next.
        configuration = new SyncNowDetector.WatermarkDetectorConfiguration();
        // Debug text is dropped; only payloads and alarms are recorded.
        configuration.algorithmParameters.listener = new SyncNowDetectorListener() {
            @Override
            public void onDebug(String text) {
            }

            @Override
            public void onAlarm(AlarmEvent event) {
                alarms.add(event);
            }

            @Override
            public void onPayload(PayloadEvent event) {
                payloads.add(event);
            }
        };
    }

    @Test
    public void creationRunsInDefaultModeAndRefusesBadInput() {
        // With default settings creation succeeds and the status names the default detector mode.
        SyncNowDetector detector = SyncNowDetectorFactory.createSyncNowDetector(application, configuration, status);
        assertNotNull(detector);
        assertEquals("AWM_DEFAULT_DETECTOR", status.toString());
        SyncNowDetectorFactory.destroy(detector);

        // A null configuration is refused before anything else is looked at, with null as the
        // result and the cause in the status.
        assertNull(SyncNowDetectorFactory.createSyncNowDetector(application, null, status));
        assertEquals("WatermarkDetectorConfiguration is null. Unable to create a SyncNowDetector instance.", status.toString());

        // A 12-bit sample size is refused as a format; 16 is put back before the mode is changed,
        // so each create call has one fault only.
        configuration.audioParameters.numBitsPerChannel = 12;
        assertNull(SyncNowDetectorFactory.createSyncNowDetector(application, configuration, status));
        assertEquals("Unsupported audio format.", status.toString());

        configuration.audioParameters.numBitsPerChannel = 16;
        configuration.algorithmParameters.mode = 3;
        assertNull(SyncNowDetectorFactory.createSyncNowDetector(application, configuration, status));
        assertEquals("Unsupported detection mode.", status.toString());

        // A null application also yields null; the status is not checked for this case.
        assertNull(SyncNowDetectorFactory.createSyncNowDetector(null, configuration, status));
    }

    @Test
    public void audioBuffersAndMotionsAreChecked() {
        SyncNowDetector detector = SyncNowDetectorFactory.createSyncNowDetector(application, configuration, status);
        byte[] buffer = new byte[4096];
        // 4096 bytes is a whole number of 16-bit stereo frames of 4 bytes each (1024 frames), so
        // it is accepted.
        assertTrue(detector.pushAudioBuffer(buffer, 4096));
        assertFalse("larger than the array", detector.pushAudioBuffer(buffer, 4100));
        // 4094 is 1023 frames plus 2 bytes left over, so it is refused.
        assertFalse("not whole 16-bit stereo frames", detector.pushAudioBuffer(buffer, 4094));
        assertFalse(detector.pushAudioBuffer(buffer, 0));
        assertFalse(detector.pushAudioBuffer(null, 4));
        // Every MotionType value is accepted, but the raw value 4 passed straight to the JNI entry
        // point is refused.
        for (SyncNowDetector.MotionType motion : SyncNowDetector.MotionType.values()) {
            assertTrue(detector.setCurrentMotion(motion));
        }
        assertFalse(((Core) detector).setCurrentMotionJni(4));
        // Only zeroed buffers have been pushed, so no watermark is reported.
        assertFalse(detector.getWatermarkPresence());
        assertTrue(detector.resetHistoricDetection());

        SyncNowDetectorFactory.destroy(detector);
        // After destroy, a push of the same valid buffer is refused.
        assertFalse("released", detector.pushAudioBuffer(buffer, 4096));
    }

    @Test
    public void payloadAndAlarmJsonReachTheListener() {
        // The cast gives access to the entry points that native code calls, so JSON can be fed in
        // directly.
        Core core = (Core) SyncNowDetectorFactory.createSyncNowDetector(application, configuration, status);

        // A full identified payload: the string contentIdLSB "16" arrives as the number 16, and
        // the empty awmTechnology comes back as the default detector mode.
        core.onPayloadJni("{\"payloadType\":0,\"contentIdLSB\":\"16\",\"contentIdMSB\":\"0\",\"contentIdAsString\":\"16\","
                + "\"timeStamp\":-1,\"confidence\":0.5,\"referenceTime\":3,\"offset\":4,\"awmTechnology\":\"\","
                + "\"timeCodeNtamMsb\":-1,\"timeCodeNtamLsb\":-1}");
        // An unknown payload type reaches the listener as null, which is the second list entry.
        core.onPayloadJni("{\"payloadType\":7}");
        SyncNowDetectorListener.PayloadEvent payload = payloads.get(0);
        assertEquals(SyncNowDetectorListener.PayloadType.TYPE_IDENTIFIED, payload.payloadType);
        assertEquals("16", payload.contentID.value);
        assertEquals(16, payload.contentID.lsb);
        assertEquals(0.5f, payload.confidence, 0);
        assertEquals(4, payload.offset);
        assertEquals("AWM_DEFAULT_DETECTOR", payload.awmTechnology);
        assertNull(payloads.get(1));

        // Type 1 with code -403 maps to a warning during processing; the unknown type 9 and code
        // -999 fall back to a general SDK error; text that is not JSON arrives as null.
        core.onAlarmJni("{\"type\":1,\"code\":-403,\"message\":\"queue\"}");
        core.onAlarmJni("{\"type\":9,\"code\":-999}");
        core.onAlarmJni("alarm");
        assertEquals(SyncNowDetectorListener.AlarmEventType.TYPE_WARNING, alarms.get(0).type);
        assertEquals(SyncNowDetectorListener.AlarmEventCode.ERROR_DURING_PROCESS, alarms.get(0).code);
        assertEquals("queue", alarms.get(0).message);
        assertEquals(SyncNowDetectorListener.AlarmEventType.TYPE_ERROR, alarms.get(1).type);
        assertEquals(SyncNowDetectorListener.AlarmEventCode.ERROR_SDK_GENERAL, alarms.get(1).code);
        assertNull(alarms.get(2));
        SyncNowDetectorFactory.destroy(core);
    }

    @Test
    public void timestampsConvertToUtcDateAndTime() {
        Core core = (Core) SyncNowDetectorFactory.createSyncNowDetector(application, configuration, status);
        // 1500000000 s is 17361 whole days plus 9600 s, that is 2017-07-14 and then 2 h 40 min, in
        // UTC; the month is counted from 1.
        SyncNowDetector.UtcAbsoluteDateAndTime utc = core.translateIntoAbsoluteDateAndTime(1500000000);
        assertEquals(2017, utc.year);
        assertEquals(7, utc.month);
        assertEquals(14, utc.day);
        assertEquals(2, utc.hour);
        assertEquals(40, utc.minute);
        assertEquals(0, utc.second);
        // The string form is year-month-day, then 24-hour time, with zero padding.
        assertEquals("2017-07-14 02:40:00", core.convertTimeStampToUtcStringFormat(1500000000));
        SyncNowDetectorFactory.destroy(core);
    }
}
