/*
 * Single-method callback that is handed one String named idpost.
 */
package com.alderia.sdkgroovidi.structure.advancedbutton;

public interface AdvancedActionInterface {
    void callbackAdvanced(String idpost);
}
