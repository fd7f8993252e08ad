/*
 * Parses JSON that holds a client object and reads the public license key through
 * AuthResponseDataClient.
 */
package com.alderia.sdkgroovidi.registration;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AuthResponseData {

    AuthResponseDataClient client;

    public static AuthResponseData create(String serializedData) throws JsonSyntaxException {
        return new Gson().fromJson(serializedData, AuthResponseData.class);
    }

    /**
     * client is null when the JSON has no client key, and this call then throws
     * NullPointerException.
     */
    public String getPublicLicenseKey() {
        return client.getPublicLicenseKey();
    }
}
