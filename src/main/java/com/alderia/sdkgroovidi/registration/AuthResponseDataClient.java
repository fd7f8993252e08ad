/*
 * Maps a client JSON object with the keys auth, public_license_key and exp_date, and exposes only
 * the public license key.
 */
package com.alderia.sdkgroovidi.registration;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AuthResponseDataClient {

    boolean auth;
    String public_license_key;
    String exp_date;

    public static AuthResponseDataClient create(String serializedData) throws JsonSyntaxException {
        return new Gson().fromJson(serializedData, AuthResponseDataClient.class);
    }

    /**
     * Null when the parsed JSON had no public_license_key.
     */
    public String getPublicLicenseKey() {
        return public_license_key;
    }
}
