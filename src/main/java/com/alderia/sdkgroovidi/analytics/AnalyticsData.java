package com.alderia.sdkgroovidi.analytics;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.HashMap;

/**
 * Base class to hold info about the state of the user's session when logged
 */
class AnalyticsData {

    /**
     * Transient, so Gson leaves the tag out of the serialized data.
     */
    private final transient String TAG = "AnalyticsData";
    protected String time_stamp;
    // Holds the last gathered coordinates
    protected HashMap<String, Double> gps;
    /**
     * A percentage from 0 to 100, or 50 when the battery extras are missing.
     */
    protected int battery_level;

    /**
     * Every subclass records its creation time in GMT.
     */
    AnalyticsData() {
        this.time_stamp = Analytics.generateTimestamp();
    }

    /**
     * The battery level is set before returning. gps is filled later by the task, so it can still
     * be null when serialized.
     */
    void acquireDeviceData(Context context) {
        battery_level = acquireBatteryLevel(context);
        new GetLocationTask(context).execute();
    }

    private int acquireBatteryLevel(Context context) {
        // Registering a null receiver returns the sticky battery intent without keeping a
        // registration.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level != -1 && scale != -1) {
            // Scales to a percentage with integer division; level 45 on scale 50 gives 90.
            level = (level * 100) / scale;
            Log.i(TAG, "Battery level is: " + level);
        } else {
            // This fallback is stored as if it were a real reading.
            level = 50;
            Log.w(TAG, "Battery level unavailable, returning placeholder value: " + level);
        }
        return level;
    }

    private class GetLocationTask extends AsyncTask<String, Integer, String> {

        static final private String TAG = "GetLocationTask";
        double lat = 0.0, lng = 0.0, acc = 0.0;
        LocationManager mLocationManager;
        MyLocationListener mLocationListener;
        Context context;

        GetLocationTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Init the LocationManager methods with a LocationListener so the recorded values are updated in real time
            mLocationListener = new MyLocationListener();
            // Without an explicit looper, listener callbacks arrive on the looper of the thread
            // that called execute().
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only coarse location permission is required here
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Starting Location acquisition.");
                // We'll use the minimum time between calls and the minimum distance moved to update as soon as possible
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mLocationListener);
            } else {
                // If we don't have the permissions needed, do not execute
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Wait until the accuracy is within the threshold value
            while (acc > 30) {
                Log.d(TAG, "... Location accuracy still not good enough: " + acc);
                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d(TAG, "... Acquired location succesfully: " + lat + ", " + lng + " accuracy: " + acc);
            // A new map replaces any earlier fix. Only latitude and longitude are kept; accuracy
            // is dropped.
            gps = new HashMap<>();
            gps.put("latitude", lat);
            gps.put("longitude", lng);
            // Stops updates once a fix has been recorded.
            mLocationManager.removeUpdates(mLocationListener);
        }

        @Override
        protected void onCancelled() {
            // Runs instead of onPostExecute, so gps keeps whatever it held before.
            Log.w(TAG,"Location acquisition canceled.");
            // In case the cancelation has been called for another reason, make sure we eliminate the listener for the LocationProvider
            mLocationManager.removeUpdates(mLocationListener);
        }

        class MyLocationListener implements LocationListener {

            @Override
            public void onLocationChanged(Location loc) {
                try {
                    lat = loc.getLatitude();
                    lng = loc.getLongitude();
                    acc = loc.getAccuracy();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d(TAG,"onLocationChanged: " + lat + ", " + lng + " accuracy: " + acc);
            }

            @Override
            public void onProviderDisabled(String provider) {
                // Nothing to do
                Log.w(TAG, "OnProviderDisabled");
            }
            @Override
            public void onProviderEnabled(String provider) {
                // Nothing to do
                Log.d(TAG, "onProviderEnabled");
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // Nothing to do
                Log.d(TAG, "onStatusChanged");
            }
        }
    }
}
