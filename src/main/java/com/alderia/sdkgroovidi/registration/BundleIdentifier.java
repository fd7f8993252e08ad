/*
 * Adds a bundle identifier to the inherited app ID. toString emits JSON with both bundleIdentifier
 * and appId keys.
 */
package com.alderia.sdkgroovidi.registration;

import com.google.gson.Gson;

public class BundleIdentifier extends AppIdentifier {

    String bundleIdentifier;

    public BundleIdentifier(String bundleIdentifier, String appId) {
        super(appId);
        this.bundleIdentifier = bundleIdentifier;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
