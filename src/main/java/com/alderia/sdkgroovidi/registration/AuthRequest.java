/*
 * Builds an authentication request as a map whose Gson form is {"authenticating":true,"appid":...}
 * for the given app ID.
 */
package com.alderia.sdkgroovidi.registration;

import com.google.gson.Gson;

import java.util.HashMap;

public class AuthRequest extends HashMap<String, Object> {

    public AuthRequest(String appId) {
        put("authenticating", true);
        put("appid", appId);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
