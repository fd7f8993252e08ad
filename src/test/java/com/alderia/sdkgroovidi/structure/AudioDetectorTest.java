/*
 * Wires a capture thread, whose listener counts buffers and forwards them, to a detector, then
 * tests the two sides: that real microphone reads reach the detector, which accepts only whole
 * 16-bit samples, and how payload events map onto the listener's three calls. The detector is
 * built after the capture's audio configuration and receives it. Each test ends by finalizing the
 * capture and stopping the detector.
 */
package com.alderia.sdkgroovidi.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alderia.sdkgroovidi.structure.listener.AudioCaptureListener;
import com.alderia.sdkgroovidi.structure.listener.AudioDetectorListener;
import com.pelvivex.syncnow.SyncNowDetectorListener;
import com.zenvinex.sensation.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioDetectorTest {

    private final List<String> heard = new ArrayList<>();
    private final AtomicInteger buffers = new AtomicInteger();
    private AudioCapture capture;
    private AudioDetector detector;

    @Before
    public void setUp() throws Exception {
        Device.prepare();
        capture = new AudioCapture(new AudioCaptureListener() {
            @Override
            public boolean pushAudioBuffer(byte[] buffer, int length) {
                buffers.incrementAndGet();
                // The detector field is read when a buffer arrives, so the capture must not start
                // before setUp has assigned it.
                return detector.pushAudioBuffer(buffer, length);
            }
        });
        // Creates the capture's audio configuration, which getAudioConfiguration then hands to the
        // detector; building the detector before this step would pass it no configuration.
        capture.new audioConfiguration();
        detector = new AudioDetector(new AudioDetectorListener() {
            @Override
            public void onDetectedChannelId(String id) {
                heard.add("channel " + id);
            }

            @Override
            public void noDetectTrack() {
                heard.add("no track");
            }

            @Override
            public void onDetectingSecondOfTrack(double progress, double confidence) {
                heard.add("second " + progress + " at " + confidence);
            }
        }, capture.getAudioConfiguration(), new AudioDetector.DetectorConfig(), RuntimeEnvironment.getApplication());
    }

    @Test
    public void theMicrophoneFeedsTheDetectorBuiltInDefaultMode() throws Exception {
        // A default DetectorConfig makes the constructor log that default mode is on.
        assertTrue(ShadowLog.getLogsForTag("AudioDetector").get(0).msg.contains("Default mode activated"));
        capture.start();
        // Waits at most 50 × 20 ms of real time for three buffers.
        for (int i = 0; i < 50 && buffers.get() < 3; i++) {
            Thread.sleep(20);
        }
        // The interrupt and join end the thread, so it cannot keep feeding the detector after the
        // test.
        capture.interrupt();
        capture.join(1000);
        assertFalse(capture.isAlive());
        assertTrue(buffers.get() >= 3);

        int size = capture.getAudioConfiguration().mBufferSize;
        assertTrue(detector.pushAudioBuffer(new byte[size], size));
        // An odd length leaves half a 16-bit sample, so the detector returns false.
        assertFalse("half a 16-bit sample", detector.pushAudioBuffer(new byte[size], size - 1));
        capture.finalize();
        detector.stop();
    }

    private static SyncNowDetectorListener.PayloadEvent payload(SyncNowDetectorListener.PayloadType type, long msb, double timeStamp) {
        SyncNowDetectorListener.PayloadEvent event = new SyncNowDetectorListener.PayloadEvent();
        event.payloadType = type;
        event.contentID.msb = msb;
        event.contentID.value = "16";
        event.timeStamp = timeStamp;
        event.confidence = 1;
        return event;
    }

    @Test
    public void payloadsMapToChannelSecondOfTrackOrNoTrack() {
        SyncNowDetectorListener.PayloadType identified = SyncNowDetectorListener.PayloadType.TYPE_IDENTIFIED;
        // The identified payloads differ only in msb and time stamp: 0 with −1, −1 with 12.5, and
        // 0 with 12.5, and the listener's calls are compared in order against the list below.
        detector.onPayload(payload(identified, 0, -1));
        detector.onPayload(payload(identified, -1, 12.5));
        detector.onPayload(payload(identified, 0, 12.5));
        detector.onPayload(payload(SyncNowDetectorListener.PayloadType.TYPE_NOT_IDENTIFIED, 0, -1));
        detector.onPayload(payload(SyncNowDetectorListener.PayloadType.TYPE_MARKED_BUT_NOT_IDENTIFIED, 0, -1));

        assertEquals(List.of("channel 16", "second 12.5 at 1.0", "no track", "no track", "no track"), heard);
        capture.finalize();
        detector.stop();
    }
}
