/*
 * Wraps a SyncNow watermark detector that listens to live audio, and turns its payload callbacks
 * into channel, timestamp or no-track calls on an AudioDetectorListener. The constructor copies
 * the capture format and bit counts into a detector configuration and can also set log and
 * recording file names. It then creates the detector and throws if the factory returns null. The
 * caller feeds captured buffers through pushAudioBuffer, and the detector calls onPayload, onAlarm
 * and onDebug on this object. stop passes the detector back to the factory to be destroyed.
 */
package com.alderia.sdkgroovidi.structure;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.alderia.sdkgroovidi.main.ZenvinexActivity;
import com.alderia.sdkgroovidi.structure.listener.AudioDetectorListener;
import com.pelvivex.syncnow.SyncNowDetector;
import com.pelvivex.syncnow.SyncNowDetectorFactory;
import com.pelvivex.syncnow.SyncNowDetectorListener;

import java.io.File;
import java.util.Locale;

public class AudioDetector implements SyncNowDetectorListener {

    /**
     * Generated files start from the external storage root plus SyncNow, for example
     * <root>/SyncNow_A_1.txt for an instance named A.
     */
    private static final String BASE_FILE_NAME = Environment.getExternalStorageDirectory() + File.separator + "SyncNow";
    SyncNowDetector mDetectorSDK = null;
    DetectorConfig mDetectorConfig = null;
    AudioDetectorListener audioDetectorListener;

    /**
     * Options for one detector. instName prefixes every debug line and is part of the generated
     * file names. The two bit counts go to the algorithm unchanged.
     */
    public static class DetectorConfig {
        public boolean logEnabled = false;
        public boolean recordEnabled = false;
        public String license = "";
        public int numIdentifierBits = 0;
        public int numTimeStampBits = 0;
        public String instName = "";
    }

    public AudioDetector(AudioDetectorListener audioDetectorListener, AudioCapture.audioConfiguration audioConfig, DetectorConfig detectorConfig, Context context) throws Exception {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);

        String FileNameLog = null, FileNameInputAudioRecord = null;
        this.audioDetectorListener = audioDetectorListener;
        // Must be set before getNextAvailableFileName and onDebug run below, because both read
        // instName from it.
        mDetectorConfig = detectorConfig;
        // 1. Create the configuration of the detector and set input audio format and algorithm parameters.
        SyncNowDetector.WatermarkDetectorConfiguration detectorConfiguration = new SyncNowDetector.WatermarkDetectorConfiguration();
        detectorConfiguration.audioParameters.sampleRate = audioConfig.mSampleRate;
        detectorConfiguration.audioParameters.numBitsPerChannel = audioConfig.mNumBitsPerChannel;
        detectorConfiguration.audioParameters.numChannels = audioConfig.mNumChannels;
        detectorConfiguration.audioParameters.buffLength = audioConfig.mBufferSize;
        detectorConfiguration.algorithmParameters.mode = SyncNowDetector.MODE_LIVE;
        detectorConfiguration.algorithmParameters.numIdentifierBits = detectorConfig.numIdentifierBits;
        detectorConfiguration.algorithmParameters.numTimeStampBits = detectorConfig.numTimeStampBits;
        // The license comes from ZenvinexActivity.getKey(), not from DetectorConfig.license.
        detectorConfiguration.algorithmParameters.license = ZenvinexActivity.getKey();
        // Registering this object makes the detector send payloads, alarms and debug text to the
        // overrides below.
        detectorConfiguration.algorithmParameters.listener = this;

        if (detectorConfig.logEnabled) {
            FileNameLog = getNextAvailableFileName(BASE_FILE_NAME, ".txt");
            if (FileNameLog != null)
                detectorConfiguration.extraParameters.logFileName = FileNameLog;
        }

        if (detectorConfig.recordEnabled) {
            FileNameInputAudioRecord = getNextAvailableFileName(BASE_FILE_NAME, ".wav");
            if (FileNameInputAudioRecord != null)
                detectorConfiguration.extraParameters.recordFileName = FileNameInputAudioRecord;
        }

        // The factory writes either the technology name or an error description into this buffer,
        // and the checks below read it.
        StringBuilder resultString = new StringBuilder();

        // 2. Create an instance of the SDK.
        mDetectorSDK = SyncNowDetectorFactory.createSyncNowDetector(context, detectorConfiguration, resultString);

        // Check if the instance was created and report the technology
        if (mDetectorSDK == null) {
            throw new Exception("SyncNow Detector SDK can not be instantiated. " + resultString);
        }

        // An exact match with AWM_DEFAULT_DETECTOR means the detector fell back to default
        // parameters. Any other text is reported as the technology name.
        if (resultString.toString().equals("AWM_DEFAULT_DETECTOR")) {
            onDebug("Warning : Default mode activated (default parameters used instead of customer requirements). Check your license or contact Kantar Media support.");
        } else {
            onDebug("SyncNow Detector SDK instance creation succeed with technology " + resultString);
        }

        // 3. Set a motion value
        if (!mDetectorSDK.setCurrentMotion(SyncNowDetector.MotionType.MOTION_AUTOMATIC)) {
            // A failed motion setting is only logged, and construction still completes.
            Log.e("Main::startDetector", "## setCurrentMotion failure for detector " + mDetectorConfig.instName);
        }
    }

    public String getVersion() {
        return mDetectorSDK.getVersion();
    }


    public boolean getWatermarkPresence() {
        return mDetectorSDK.getWatermarkPresence();
    }

    public boolean pushAudioBuffer(byte[] audioSampleBuffer, int audioSampleBufferSize) {
        return mDetectorSDK.pushAudioBuffer(audioSampleBuffer, audioSampleBufferSize);
    }


    public void stop() {
        // Destroy the instance of the SyncNow Detector SDK
        SyncNowDetectorFactory.destroy(mDetectorSDK);
    }

    @Override
    public void onDebug(String text) {
        // Each line is prefixed with the instance name, for example A[OnDebug] text, and is logged
        // at info level.
        String popoutText = mDetectorConfig.instName + "[OnDebug] " + text;
        Log.i("AudioDetector", popoutText);
    }

    @Override
    public void onPayload(SyncNowDetectorListener.PayloadEvent event) {
        // Process payload detection results
        notifyPayloadDiscovered(event);
    }

    @Override
    public void onAlarm(SyncNowDetectorListener.AlarmEvent event) {
        // Confidence value info events are skipped
        if (!(SyncNowDetectorListener.AlarmEventType.TYPE_INFO == event.type && SyncNowDetectorListener.AlarmEventCode.INFO_CONFIDENCE_VALUE == event.code)) {
            String popoutText = mDetectorConfig.instName + "[OnAlarm] " + convertAlarmtoString(event);
        }
    }
    
    /**
     * Turns each payload into at most one listener call, where -1 marks an absent content ID,
     * timestamp or NTAM timecode.
     */
    private void notifyPayloadDiscovered(SyncNowDetectorListener.PayloadEvent event) {

        if (SyncNowDetectorListener.PayloadType.TYPE_IDENTIFIED == event.payloadType) {
            // A content ID with no timestamp reports the channel. For example, msb 5 with
            // timeStamp -1 gives onDetectedChannelId(value). When both are present, the code falls
            // through to noDetectTrack.
            if ((-1 != event.contentID.msb) && (-1 == event.timeStamp)) {
                audioDetectorListener.onDetectedChannelId(event.contentID.value);
            } else if ((-1 != event.timeStamp) && (-1 == event.contentID.msb)) {
                String utcTimecodeString = "";
                if (null != mDetectorSDK) {
                    // The timestamp is translated to a UTC date only when the detector exists. The
                    // listener gets the raw timestamp and confidence either way.
                    SyncNowDetector.UtcAbsoluteDateAndTime utcTime = mDetectorSDK.translateIntoAbsoluteDateAndTime(event.timeStamp);
                    utcTimecodeString = String.format(Locale.ROOT, "(UTC %d-%02d-%02d %02d:%02d:%02d)", utcTime.year, utcTime.month, utcTime.day,
                            utcTime.hour, utcTime.minute, utcTime.second);
                }
                audioDetectorListener.onDetectingSecondOfTrack(event.timeStamp, event.confidence);
            } else if ((-1 != event.timeCodeNtamMsb) && (-1 != event.timeCodeNtamLsb) && (-1 == event.timeStamp) && (-1 == event.contentID.msb)) {
                audioDetectorListener.noDetectTrack();
            } else {
                audioDetectorListener.noDetectTrack();
            }
        } else if (SyncNowDetectorListener.PayloadType.TYPE_NOT_IDENTIFIED == event.payloadType) {
            audioDetectorListener.noDetectTrack();
        } else if (SyncNowDetectorListener.PayloadType.TYPE_MARKED_BUT_NOT_IDENTIFIED == event.payloadType) {
            audioDetectorListener.noDetectTrack();
        }
    }

    /**
     * Info alarms give an empty string. Every other type gives "alert: " followed by the event
     * message.
     */
    private String convertAlarmtoString(SyncNowDetectorListener.AlarmEvent event) {
        String res;
        if (SyncNowDetectorListener.AlarmEventType.TYPE_INFO == event.type) {
            res = "";
        } else {
            res = "alert: " + event.message;
        }
        return res;
    }

    /**
     * Counts up from 1 and returns the first <base>_<instName>_<n><ext> path with no existing
     * file. For example, it returns SyncNow_A_3.wav when _1 and _2 exist, and _1 when nothing
     * exists yet.
     */
    private String getNextAvailableFileName(String firstFileName, String extension) {
        String nextValidName;
        int numFile = 1;
        nextValidName = firstFileName + "_" + mDetectorConfig.instName + "_" + numFile + extension;
        File file = new File(nextValidName);

        while (file.exists()) {
            nextValidName = firstFileName + "_" + mDetectorConfig.instName + "_" + numFile + extension;
            file = new File(nextValidName);
            numFile++;
        }

        file.delete();
        return nextValidName;
    }
}
