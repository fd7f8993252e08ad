/*
 * Carries one app ID that toString serializes with Gson, for example {"appId":"1234"}.
 */
package com.alderia.sdkgroovidi.registration;

import com.google.gson.Gson;

public class AppIdentifier {

    protected String appId;

    public AppIdentifier(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
