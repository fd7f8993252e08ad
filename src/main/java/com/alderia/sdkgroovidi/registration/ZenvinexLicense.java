/*
 * Keeps a user ID, a JWT secret and a public license key in private SharedPreferences, and checks
 * the key against a fixed license string. load rebuilds an instance from the stored preferences,
 * and save writes all three values back. isValid counts the key as valid when AESCrypt can decrypt
 * it with that string.
 */
package com.alderia.sdkgroovidi.registration;

import android.content.Context;
import android.content.SharedPreferences;

import com.alderia.sdkgroovidi.encryption.AESCrypt;

public class ZenvinexLicense {

    private static final String LICENSE = "b4TQZLdvG+ci1e1TR+HLcW2N/tKbr4NfS7gBPA6bOPjBo8uvVub+ZTy1V6KvEnyr";

    private static final String PREFS_LICENSE = "com.alderia.sdkgroovidi.license";
    private static final String PREFS_USER_ID = "com.alderia.sdkgroovidi.license.user_id";
    private static final String PREFS_JWT_SECRET = "com.alderia.sdkgroovidi.license.jwt_secret";
    private static final String PREFS_PUBLIC_KEY = "com.alderia.sdkgroovidi.license.public_key";

    private String userId;
    private String jwtSecret;
    private String publicLicenseKey;

    public ZenvinexLicense(String userId, String jwtSecret, String publicLicenseKey) {
        this.userId = userId;
        this.jwtSecret = jwtSecret;
        this.publicLicenseKey = publicLicenseKey;
    }

    public static ZenvinexLicense load(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. Each missing entry comes back null, so load returns an
        // instance even before any save.
        SharedPreferences settings = context.getSharedPreferences(PREFS_LICENSE, 0);
        String userId = settings.getString(PREFS_USER_ID, null);
        String jwtSecret = settings.getString(PREFS_JWT_SECRET, null);
        String publicKey = settings.getString(PREFS_PUBLIC_KEY, null);
        return new ZenvinexLicense(userId, jwtSecret, publicKey);
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_LICENSE, 0).edit();
        editor.putString(PREFS_USER_ID, userId);
        editor.putString(PREFS_JWT_SECRET, jwtSecret);
        editor.putString(PREFS_PUBLIC_KEY, publicLicenseKey);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following load already sees the new values.
        editor.apply();
    }

    public boolean isValid() {
        try {
            // The decrypted text is thrown away. Any exception means invalid, and a normal return
            // means valid.
            AESCrypt.decrypt(publicLicenseKey, LICENSE);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    public String getUserId() {
        return userId;
    }

    public String getJwtSecret() {
        return jwtSecret;
    }

    public String getPublicLicenseKey() {
        return publicLicenseKey;
    }
}
