package com.alderia.sdkgroovidi.structure.wmkcallback;

/**
 * Receives the media type code and wmk string passed to WMKZenvinex.newWMK.
 */
public interface WMKInterface {
    void callbackWMK(int mediaType, String wmk);
}
