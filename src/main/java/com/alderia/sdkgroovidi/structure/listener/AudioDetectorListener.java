/*
 * Callbacks for a detected channel id, no detected track, and timed confidence.
 */
package com.alderia.sdkgroovidi.structure.listener;

public interface AudioDetectorListener {

    void onDetectedChannelId(String id);
    void noDetectTrack();
    void onDetectingSecondOfTrack(double timeOfTrack, double confidence);
}
