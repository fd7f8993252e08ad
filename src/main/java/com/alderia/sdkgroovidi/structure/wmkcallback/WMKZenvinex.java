/*
 * Holds one WMKInterface and forwards each newWMK call's media type and wmk string to it
 * unchanged.
 */
package com.alderia.sdkgroovidi.structure.wmkcallback;

public class WMKZenvinex {
    private WMKInterface interfaceWmk;

    public WMKZenvinex(WMKInterface interfaceWmk) {
        this.interfaceWmk = interfaceWmk;
    }

    public void newWMK(int pMediaType, String pWmk) {
        this.interfaceWmk.callbackWMK(pMediaType,pWmk);
    }

}
