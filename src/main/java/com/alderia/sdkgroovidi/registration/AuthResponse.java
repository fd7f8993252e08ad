/*
 * Parses a JSON reply into a success flag and a data string, with Gson matching the keys success
 * and data to the fields of the same name.
 */
package com.alderia.sdkgroovidi.registration;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class AuthResponse {

    boolean success;
    String data;

    /**
     * Malformed JSON throws JsonSyntaxException. If a key is missing from the input, success stays
     * false and data stays null.
     */
    public static AuthResponse create(String serializedData) throws JsonSyntaxException {
        return new Gson().fromJson(serializedData, AuthResponse.class);
    }

    public boolean isSuccessful() {
        return success;
    }

    public String getData() {
        return data;
    }
}
