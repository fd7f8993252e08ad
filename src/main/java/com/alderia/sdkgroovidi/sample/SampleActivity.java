package com.alderia.sdkgroovidi.sample;

import android.os.Bundle;
import android.util.Log;

import com.alderia.sdkgroovidi.main.Zenvinex;
import com.alderia.sdkgroovidi.main.ZenvinexActivity;
import com.alderia.sdkgroovidi.registration.RegistrationListener;

public class SampleActivity extends ZenvinexActivity implements RegistrationListener {

    public static final String TAG = "SampleActivity";
    /**
     * Sample identifiers passed to Zenvinex.initialize; an integrating app supplies its own.
     */
    public static String appId = "1234";
    public static String bundleId = "com.test.zenvinex.app";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity receives the registration outcome through onRegistrationSuccessful or
        // onRegistrationFailed.
        Zenvinex.initialize(getBaseContext(), appId, bundleId, this);
    }

    @Override
    public void onRegistrationSuccessful() {
        Log.i(TAG,"Registration Successful! Starting SDK");
    }

    @Override
    public void onRegistrationFailed(String error) {
        Log.e(TAG,"Registration Unsuccessful! Unable to start SDK: " + error);
    }


    /**
     * Override this function in your own activity class to set the response e.g display toast
     *
     * @param event
     * @param info
     */
    @Override
    public void callbackWMK(int event, String info) {
        // Only the info text varies in this log line; event is not used.
        Log.i("callbackWMK", "ID: 16842960 ,  info: " + info);
    }

    /**
     * Override this function in your own activity class to get the data channel response
     *
     * @param target
     */
    @Override
    public void callbackAdvanced(String target) {
    }

}
