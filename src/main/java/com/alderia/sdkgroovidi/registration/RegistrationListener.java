/*
 * Callback pair that reports whether registration succeeded and gives an error text on failure.
 */
package com.alderia.sdkgroovidi.registration;

public interface RegistrationListener {
    void onRegistrationSuccessful();
    void onRegistrationFailed(String error);
}
