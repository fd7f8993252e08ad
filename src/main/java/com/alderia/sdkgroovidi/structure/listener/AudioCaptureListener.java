/*
 * Callback handed a byte array and an int length, returning a boolean.
 */
package com.alderia.sdkgroovidi.structure.listener;

public interface AudioCaptureListener {

    boolean pushAudioBuffer(byte[] buffer, int length);
}
