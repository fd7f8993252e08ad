package com.alderia.sdkgroovidi.main;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.util.Log;

import com.alderia.sdkgroovidi.encryption.AESCrypt;
import com.alderia.sdkgroovidi.registration.AuthRequest;
import com.alderia.sdkgroovidi.registration.AuthResponse;
import com.alderia.sdkgroovidi.registration.AuthResponseData;
import com.alderia.sdkgroovidi.registration.AuthResponseJwt;
import com.alderia.sdkgroovidi.registration.BundleIdentifier;
import com.alderia.sdkgroovidi.registration.ZenvinexLicense;
import com.alderia.sdkgroovidi.registration.RegistrationListener;
import com.nimbusds.jwt.SignedJWT;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.util.HashMap;

public class Zenvinex {

    private static final String TAG = "Zenvinex";

    public static final String BASE_URL = "https://backend.example/api/v0.4.3/";    // back-end URL
    public static final String HEADER_BEARER = "bearer";
    public static final String LICENSE_PATH = "license/auth/";    // API path associated with retrieving a license
    public static final String TRACKS_PATH = "track/path/";
    public static final String PUBLIC_KEY = "1234567890abcdef";    // AES key for the URL parameter and the server response data
    public static final String HTTP_POST = "POST";
    public static final String HTTP_GET = "GET";

    private static ZenvinexLicense zenvinexLicense;

    public static void permissionsGranted(final Context context, String appId, String bundleId, RegistrationListener registrationListener) {
        ZenvinexActivity.bundleId = bundleId;
        ZenvinexActivity.albumName = "";

        zenvinexLicense = ZenvinexLicense.load(context);
        GetLicenseTask getLicenseTask = new GetLicenseTask(context, "1234", "com.test.zenvinex.app", registrationListener);
        getLicenseTask.execute();
    }

    public static void albumName(String albumName) {
        if (!albumName.contentEquals("")) {
            ZenvinexActivity.albumName=albumName;
        }else {
            ZenvinexActivity.albumName="Zenvinex";
        }
    }

    private static class GetLicenseTask extends AsyncTask<Void, Integer, Void> {

        RegistrationListener registrationListener;
        String bundleId;
        String appId;
        Context context;

        /**
         * The constructor initiales basic info for the background operation
         * @param context
         * @param bundleId
         * @param appId
         * @param registrationListener
         */
        GetLicenseTask(Context context, String appId, String bundleId, RegistrationListener registrationListener) {
            this.registrationListener = registrationListener;
            this.bundleId = bundleId;
            this.appId = appId;
            this.context = context;
        }

        protected Void doInBackground(Void... args) {
            try {
                // requesting a license from the server
                Pair<String, String> authResponsePair = httpRequest(
                        Zenvinex.HTTP_GET,
                        Zenvinex.LICENSE_PATH + obtainUrlParam(new BundleIdentifier(bundleId, appId)),
                        createJwt(new AuthRequest(appId), "secret")
                );

                // checking the response
                if (authResponsePair != null) {
                    // creating a POJO of the response
                    AuthResponse authResponse = AuthResponse.create(authResponsePair.first);
                    // Checking if the request was successful
                    if (authResponse.isSuccessful()) {
                        // decrypting the response data
                        String authResponseDataString = Zenvinex.decrypt(Zenvinex.PUBLIC_KEY, decodeUrlCharacters(authResponse.getData())).trim();
                        Log.d(TAG, "authResponseDataString received");
                        AuthResponseData authResponseData = AuthResponseData.create(authResponseDataString);

                        // symmetric key
                        String publicLicenseKey = authResponseData.getPublicLicenseKey();

                        // unpacking the authentication json web token (JWT)
                        String unpackedJwt = Zenvinex.unpackJwt(authResponsePair.second, null);

                        Log.d(TAG, "unpackedJwt: " + unpackedJwt);
                        AuthResponseJwt responseJwt = AuthResponseJwt.create(unpackedJwt);

                        String decryptedToken = Zenvinex.decrypt(publicLicenseKey, decodeUrlCharacters(responseJwt.getToken()));
                        Log.d(TAG, "decryptedToken obtained");
                        final ZenvinexLicense zenvinexLicense = new ZenvinexLicense(responseJwt.getUserId(), decryptedToken, publicLicenseKey);
                        if (!zenvinexLicense.isValid()) {
                            onRegistrationFailed(registrationListener, "License request unsuccessful.");

                        } else {
                            zenvinexLicense.save(context);
                            onRegistrationSuccessful(registrationListener);
                        }

                    } else {
                        onRegistrationFailed(registrationListener, "License request unsuccessful.");

                    }

                } else {
                    onRegistrationFailed(registrationListener, "License request unsuccessful.");

                }

            } catch (Exception e) {
                e.printStackTrace();
                registrationListener.onRegistrationFailed(e.getMessage());
            }

            return null;
        }


    }

    public static void initialize(final Context context, String appId, String bundleId, RegistrationListener registrationListener) {

        //
        // Dangerous permissions are required to take pictures and record audio
        // handle version 23+ for Marshmallow+ runtime permissions
        if(Build.VERSION.SDK_INT >= 23)
        {
            try {
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context,
                                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    permissionsGranted(context, appId, bundleId, registrationListener);
                } else if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    onRegistrationFailed(registrationListener, "Error CAMERA PERMISSIONS.");

                } else if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    onRegistrationFailed(registrationListener, "Error RECORD AUDIO PERMISSIONS.");

                } else {
                    onRegistrationFailed(registrationListener, "Error WRITE EXTERNAL STORAGE PERMISSIONS.");

                }
            }
            catch(Exception e) {
                onRegistrationFailed(registrationListener, "Error PERMISSIONS.");
            }
        }
        else
        {
            permissionsGranted(context, appId, bundleId, registrationListener);
        }

    }

    private static void onRegistrationSuccessful(final RegistrationListener registrationListener) {
        ZenvinexActivity.isRegistrationSuccessful=true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registrationListener.onRegistrationSuccessful();
            }
        });
    }

    private static void onRegistrationFailed(final RegistrationListener registrationListener, final String error) {
        ZenvinexActivity.isRegistrationSuccessful=false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                registrationListener.onRegistrationFailed(error);
            }
        });
    }

    public static Pair<String, String> httpRequest(String method, String endPoint, String jwt) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(
                    Zenvinex.BASE_URL
                            + endPoint)
                    .openConnection();

            try {
                urlConnection.setRequestMethod(method);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                urlConnection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create authResponse

        String jsonResponse = new StringBuilder()
                .append("{")
                .append("\"success\": true,")
                .append("\"data\": \"gJ5TdMWjw50MkCxdk3kup2kRSZKvVAg7rfD-2KHdRC06IAwdD0zukFM7xhBK2ABSDVilkEhdA4iNt0iEeIucpUemY3H47yUA1EEl0jra-8T62vJGT8a9-SnoF5YM7SkBbrD8WJUFxXd-QyVJ7r41_g..\"")
                .append("}")
                .toString();

        String jwtResponse = new StringBuilder()
                .append("eyJ0eXAiOiJKV1QiLCJhbGciOiJIUzI1NiJ9.")
                .append("eyJ1c2VySWQiOiI0MTU0IiwidG9rZW4iOiIxdVc5OHVxTjlOcGV0OVNfUWxpRTNSRVZGZDYtV1VhamxRcDNQQTRBLThRLiIsInVuc2VjdXJlX3Rva2UiOiIzNjE0ZjBhYzdjYjQxYWRkIiwiaWF0IjoxNDk0Mzk1NjUxLCJleHAiOjE0OTQzOTkyNTF9.")
                .append("hstYQyQoIxejf_kaEHYqqPMQHZebZplb5eUJIFr9DNg")
                .toString();

        return new Pair<>(jsonResponse, jwtResponse);
    }

    public static String createJwt(HashMap<String, Object> data, String secret) {

        //Sample method to construct a JWT

        HashMap<String, Object> iss = new HashMap<>();
        iss.put("iat", System.currentTimeMillis() / 1000L);
        iss.put("exp", System.currentTimeMillis() / 1000L + 3600);

        for (String claim : data.keySet()) {
            iss.put(claim, data.get(claim));
            Log.v(TAG, "... " + claim + ": " + iss.get(claim) + " (" + iss.get(claim).getClass().getSimpleName() + ")");
        }

        HashMap<String, Object> header = new HashMap<>();
        header.put("typ", "JWT");

        String jwt = Jwts.builder()
                .setClaims(iss)
                .setHeader(header)
                .signWith(SignatureAlgorithm.HS256, secret.getBytes())
                .compact();

        Log.v(TAG, "jwt created");
        return jwt;
    }

    public static String unpackJwt(String jwt, String secret) throws ParseException {
        SignedJWT plainJWT = SignedJWT.parse(jwt);

        return plainJWT.getPayload().toJSONObject().toString();
    }

    public static String decrypt(String key, String string) throws GeneralSecurityException {
        return AESCrypt.decrypt(key, string);
    }

    public static String obtainUrlParam(Object object) throws GeneralSecurityException {
        // Five 0x05 characters are appended before encryption
        String creds = object.toString() + "\u0005\u0005\u0005\u0005\u0005";
        return encodeUrlCharacters(AESCrypt.encrypt(PUBLIC_KEY, creds));

    }

    public static String encodeUrlCharacters(String urlEncodedString) {
        return urlEncodedString
                .replace('/', '_')
                .replace('+', '-')
                .replace('=', '.');
    }

    public static String decodeUrlCharacters(String urlEncodedString) {
        return urlEncodedString
                .replace('_', '/')
                .replace('-', '+')
                .replace('.', '=');
    }

}
