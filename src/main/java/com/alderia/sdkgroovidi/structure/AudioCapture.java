package com.alderia.sdkgroovidi.structure;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.alderia.sdkgroovidi.structure.listener.AudioCaptureListener;

/**
 * Records the microphone as 16-bit mono PCM and pushes every buffer read to its listener until the
 * thread is interrupted. Recording starts in the constructor, which throws when it can't.
 */
public class AudioCapture extends Thread {

    private static final String TAG = "AudioCapture";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final AudioCaptureListener listener;
    private final AudioRecord audioRecord;
    private final int bufferSize;
    private audioConfiguration configuration;

    /**
     * The format of the pushed buffers. Building one, as audioCapture.new audioConfiguration(),
     * makes it the capture's configuration.
     */
    public class audioConfiguration {
        public int mSampleRate = SAMPLE_RATE;
        public int mNumBitsPerChannel = 16;
        public int mNumChannels = 1;
        public int mBufferSize = bufferSize;

        public audioConfiguration() {
            configuration = this;
        }
    }

    public AudioCapture(AudioCaptureListener listener) throws Exception {
        this.listener = listener;
        bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, ENCODING), 4096);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG, ENCODING, bufferSize);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new Exception("Unable to initialize the microphone.");
        }
        audioRecord.startRecording();
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release();
            throw new Exception("Unable to start recording.");
        }
    }

    public audioConfiguration getAudioConfiguration() {
        return configuration;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[bufferSize];
        while (!isInterrupted()) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                Log.e(TAG, "Microphone read failed: " + read);
                return;
            }
            if (read > 0) {
                listener.pushAudioBuffer(buffer, read);
            }
        }
    }

    /**
     * Stops and releases the recorder; the capture can't be used after it.
     */
    @Override
    public void finalize() {
        try {
            audioRecord.stop();
        } catch (IllegalStateException e) {
            Log.w(TAG, "finalize: recorder already stopped");
        }
        audioRecord.release();
    }
}
