/*
 * Maps a token JSON object onto fields named exactly like its keys, and exposes only userId and
 * token. Malformed input throws JsonSyntaxException.
 */
package com.alderia.sdkgroovidi.registration;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AuthResponseJwt {

    /**
     * exp and iat are doubles, so Gson accepts any JSON number for them, with or without a
     * fraction.
     */
    double exp;
    String token;
    String userId;
    double iat;
    String unsecure_toke;

    public static AuthResponseJwt create(String serializedData) throws JsonSyntaxException {
        return new Gson().fromJson(serializedData, AuthResponseJwt.class);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
