/*
 * Holds one AdvancedActionInterface given at construction and forwards each newAdvancedAction
 * call, with its idpost, straight to it.
 */
package com.alderia.sdkgroovidi.structure.advancedbutton;

public class CallbackAdvancedButton {

    AdvancedActionInterface interfaceAdvanced;

    public CallbackAdvancedButton(AdvancedActionInterface advancedButton){
        this.interfaceAdvanced = advancedButton;
    }

    public void newAdvancedAction(String idpost){
        this.interfaceAdvanced.callbackAdvanced(idpost);
    }
}
