/*
 * Declares one callback receiving a video's current position and total duration.
 */
package com.alderia.sdkgroovidi.videoview.easyvideoplayer;

public interface EasyVideoProgressCallback {
    void onVideoProgressUpdate(int position, int duration);
}
