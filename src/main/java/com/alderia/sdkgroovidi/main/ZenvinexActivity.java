/*
 * Runs audio watermark detection as an abstract activity base, gated by the static registration
 * flag and bundle id that Zenvinex sets in this package. A subclass calls startZenvinex with a key
 * and layout. Once registration has succeeded and the permissions are held, permissionsGranted
 * builds the detector vectors and, after a short delay, startDetectors creates the AudioCapture
 * thread and one AudioDetector per config. pushAudioBuffer hands each captured buffer to the
 * detectors, and detector callbacks feed the layout, the chronometer and Analytics. Lifecycle
 * methods stop the detectors on pause, rebuild them on resume and tear everything down on destroy,
 * sharing the audioDetectors vector as a lock with the capture callback.
 */
package com.alderia.sdkgroovidi.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.alderia.sdkgroovidi.analytics.Analytics;
import com.alderia.sdkgroovidi.camera.CameraTextureView;
import com.alderia.sdkgroovidi.registration.RegistrationListener;
import com.alderia.sdkgroovidi.structure.AudioCapture;
import com.alderia.sdkgroovidi.structure.AudioDetector;
import com.alderia.sdkgroovidi.structure.advancedbutton.AdvancedActionInterface;
import com.alderia.sdkgroovidi.structure.broadcast.TimerLocalBroadcastReceiver;
import com.alderia.sdkgroovidi.structure.listener.AudioCaptureListener;
import com.alderia.sdkgroovidi.structure.listener.AudioDetectorListener;
import com.alderia.sdkgroovidi.structure.utils.Constants;
import com.alderia.sdkgroovidi.structure.wmkcallback.WMKInterface;
import com.alderia.sdkgroovidi.timer.Chronometer;

import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ZenvinexActivity extends AppCompatActivity implements WMKInterface, AdvancedActionInterface,
        AudioDetectorListener, AudioCaptureListener, RegistrationListener {

    private final static String TAG = "ZenvinexActivity";

    /**
     * The same three permissions are checked one by one in onStart and requestPermissions, and
     * requested together here under REQUEST_PERMISSIONS_CODE.
     */
    private final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int REQUEST_PERMISSIONS_CODE = 1;

    /**
     * Static, so it is shared by every instance: the last call to startZenvinex decides what
     * getKey returns.
     */
    private static String key = "";

    /**
     * Assigned by Zenvinex.permissionsGranted before any activity starts, then passed to
     * UpdateIntentService as the "bundleId" extra.
     */
    static String bundleId;

    /**
     * Zenvinex.albumName replaces this, falling back to "Zenvinex" when given an empty string;
     * Zenvinex.permissionsGranted resets it to "".
     */
    static String albumName="Zenvinex";

    /**
     * Bounds every loop over detectorConfigs with elementAt(i), so detectorConfigs must hold at
     * least this many entries before updateSettings or startDetectors runs.
     */
    private final int NB_DETECTOR_TO_RUN = 1; // number of detectors to run

    /**
     * Null until permissionsGranted runs; also serves as the monitor that pushAudioBuffer and the
     * onPause removal both synchronize on.
     */
    private Vector<AudioDetector> audioDetectors;
    private Vector<AudioDetector.DetectorConfig> detectorConfigs;
    private AudioCapture audioCapture = null;

    /**
     * Nothing in this class changes it, so permissionsGranted builds detectors on every call.
     */
    private boolean autoStart = true;


    private Chronometer chronometer;
    /**
     * Compared with == in onDetectingSecondOfTrack, so the chronometer is restarted only when a
     * detector reports exactly 1.0.
     */
    private double thresholdOfConfidence = 1.0;
    private double timeFromWatermark;

    private ZenvinexLayout zenvinexLayout;

    /**
     * Used as both the initial capacity and the capacity increment of detectorConfigs.
     */
    private final int MAX_KEEP_ALIVE = 1;

    /**
     * Forwards chronometer ticks to the layout; the null check matters because the receiver is
     * registered in onStart, which can run before startZenvinex assigns the layout.
     */
    private TimerLocalBroadcastReceiver timerLocalBroadcastReceiver = new TimerLocalBroadcastReceiver() {
        @Override
        public void onUpdateTimerOfChronometer(double timer) {
            if(zenvinexLayout!=null) {
                zenvinexLayout.timerFromChronometer(timer);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // Initialize and configure our receiver
        timerLocalBroadcastReceiver.register(getBaseContext());

        // Initialize the activity for analytics monitoring
        Analytics.initialize(this);
        // Open a new session to track user thats engaging this SDK
        Analytics.openSession();

        // grantPermissions ends up true when all three permissions are held, when the SDK is below
        // M, or when the check throws; onPause, onResume and onDestroy act only when it is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Check if any of our permissions are enabled - if all permissions are enabled, proceed w/ app
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    grantPermissions = false;
                } else {
                    grantPermissions = true;
                }
            } catch (Exception e) {
                grantPermissions = true;
            }
        } else {
            grantPermissions = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register call in onStart so the receiver is not left registered while the
        // activity is stopped.
        timerLocalBroadcastReceiver.unRegister(getBaseContext());
        // Close and finish any outstanding analytics
        Analytics.closeSession();
        Analytics.terminate();
    }

    /**
     * Counts the first resume and each pause; onResume rebuilds detectors only once this is above
     * zero, so the first resume after launch (0 to 1) leaves the detectors that startZenvinex set
     * up untouched.
     */
    private int countSessions=0;
    private Boolean grantPermissions=false;
    @Override
    protected void onPause() {
        super.onPause();
        // Stopping is split over two delayed posts: at 100 ms the stop button fires and the
        // detectors are stopped and removed, and at 200 ms the camera is stopped, so detectors end
        // before the camera.
        if(grantPermissions==true) {
            countSessions++;
            // Short pause before scheduling the stop
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A Handler built without a Looper binds to the calling thread's looper, here the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZenvinexControl.btnStop.performClick();

                    try {
                        if (audioDetectors != null) {
                            // Under the lock that pushAudioBuffer holds, so no buffer reaches a
                            // stopped detector.
                            synchronized (audioDetectors) {
                                // Walking backwards lets removeElementAt drop each entry without
                                // shifting the ones still to be visited.
                                for (int i = audioDetectors.size() - 1; i >= 0; i--) {
                                    audioDetectors.elementAt(i).stop();
                                    audioDetectors.removeElementAt(i);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }, 100);

            // Make sure our camera is definitely stopped
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The non-null check limits the camera stop to activities where detection
                        // was set up by permissionsGranted.
                        if (audioDetectors != null) {
                            CameraTextureView.stopCamera();

                            zenvinexLayout.noDetectTrack();
                        }
                    }catch(Exception e){}
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(grantPermissions==true) {
            // After a pause the capture thread is kept and only detectors were removed, so this
            // reuses audioCapture's configuration and the existing detectorConfigs entries, this
            // time with recordEnabled set to true.
            if(countSessions>0) {
                Log.i("ONRESUME","on resuuume");
                ZenvinexControl.btnStop.performClick();


                audioCapture.new audioConfiguration();
                AudioCapture.audioConfiguration audioConfig = audioCapture.getAudioConfiguration();

                for (int i = 0; i < NB_DETECTOR_TO_RUN; i++) {
                    try {
                        detectorConfigs.elementAt(i).recordEnabled = true;
                        detectorConfigs.elementAt(i).instName = "Inst" + i;
                        audioDetectors.add(new AudioDetector(this, audioConfig, detectorConfigs.elementAt(i),getBaseContext()));

                    } catch (Exception e) {
                        Log.e(TAG, "## run(): Exceptions in init AudioDetector " + i + " - msg=" + e.getMessage());
                    }
                }
                // The camera is resumed only after the new detectors are in place.
                CameraTextureView.resumeCamera();
            }
            else {
                countSessions++;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopRecord needs audioDetectors, so it is skipped when detection was never set up;
        // shutdownNow interrupts the chronometer task either way.
        if(grantPermissions==true && audioDetectors!=null) {
            stopRecord();
        }
        // Ends the chronometer thread with the screen.
        executor.shutdownNow();
    }

    private void stopRecord() {
        // Holds the same monitor as startDetectors, so a teardown cannot interleave with a start.
        synchronized (this) {
            destroyCaptureAndDetectors();
        }
    }

    private synchronized void destroyCaptureAndDetectors() {
        // The capture thread is interrupted, then joined until it ends, before finalize and
        // nulling; an interrupted join is ignored and the teardown carries on.
        if(audioCapture != null) {
            audioCapture.interrupt();

            if(audioCapture.isAlive()) {
                try {
                    audioCapture.join();
                }catch (InterruptedException e ) { }
            }

            audioCapture.finalize();
            audioCapture = null;
        }

        // Detectors are stopped and removed from the last one back, leaving the vector empty for a
        // later start.
        for(int i = audioDetectors.size()-1; i >=0 ; i--)
        {
            audioDetectors.elementAt(i).stop();
            audioDetectors.removeElementAt(i);
        }
    }


    /**
     * Returns false with no side effects unless Zenvinex has marked registration successful.
     * Cached "jsonActions" from shared preferences are applied first, and the service started
     * afterwards refreshes actions and license.
     */
    protected boolean startZenvinex(String key, ZenvinexLayout zenvinexLayout) {
        if (isRegistrationSuccessful) {
            Log.i(TAG, "Starting SDK.");

            setKey(key);

            this.zenvinexLayout = zenvinexLayout;

            // requesting permissions
            requestPermissions();

            // getting cached json actions
            String jsonActions = getSharedPreferences(Constants.PREFS_NAME, MODE_PRIVATE)
                    .getString("jsonActions", null);

            // if no json actions detected, then servicing call will provide them
            if (jsonActions != null) {
                ZenvinexControl.setGsonActions(jsonActions);
            }

            // update actions and license
            startService(new Intent(getBaseContext(), UpdateIntentService.class)
                    .putExtra("bundleId", bundleId));

            return true;
        } else {
            Log.w(TAG, "Registration unsuccessful, unable to start SDK.");
            return false;
        }
    }

    /**
     * With all permissions held, detection starts at once; otherwise the system dialog is shown
     * and onRequestPermissionsResult continues. A thrown exception only shows a toast, so no
     * detection starts.
     */
    private void requestPermissions() {
        // Dangerous permissions are required to take pictures and record audio
        // handle version 23+ for Marshmallow+ runtime permissions
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            try {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    permissionsGranted();
                } else {
                    ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS_CODE);
                }
            }
            catch(Exception e) {
                Toast.makeText(getApplicationContext(), "Error " + "PERMISSIONS.", Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            permissionsGranted();
        }
    }

    @SuppressLint("WrongViewCast")
    private void permissionsGranted() {
        Log.d(TAG, "permissionsGranted: auto start " + isAutoStart());

        // detectorConfigs stays empty until the 300 ms post adds its single config, so
        // startDetection must run from inside that post, after the add.
        if(isAutoStart()) {
            try {
                // Start Tracking
                audioDetectors = new Vector<AudioDetector>(NB_DETECTOR_TO_RUN,NB_DETECTOR_TO_RUN);
                detectorConfigs = new Vector<AudioDetector.DetectorConfig>(MAX_KEEP_ALIVE,MAX_KEEP_ALIVE);

                // delaying the detection of a watermark
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        detectorConfigs.add(new AudioDetector.DetectorConfig());

                        startDetection();
                    }
                }, 300);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error " + "initialize.", Toast.LENGTH_LONG).show();
            }
        }

        // Created on every permissionsGranted call, even without auto start; the single-thread
        // executor runs it, and any later chronometer waits in its queue until the earlier task
        // ends.
        chronometer = new Chronometer(getBaseContext(), System.currentTimeMillis());

        // sets a chronometer for keeping track of time
        executor.execute(chronometer);


    }

    private void startDetection() {
        synchronized(this) {
            if (!startDetectors(false)) {
                Log.w("Main::startDetection", "## start detection failure");
            }
        }
    }

    /**
     * Settings are applied first; any running capture thread is interrupted and replaced,
     * detectors are added one per config, and the capture starts at NORM_PRIORITY + 5, which
     * equals Thread.MAX_PRIORITY (10). A failing detector returns false, leaving earlier ones in
     * the vector and the new capture unstarted.
     */
    private synchronized boolean startDetectors(boolean recordEnabled) {

        // Apply the detector settings
        if(updateSettings() == true) {

            // Initialize the AudioCapture class and provide a callback for it to log to
            try {
                if(audioCapture != null) {
                    audioCapture.interrupt();
                }
                audioCapture = new AudioCapture(this);
            } catch(Exception e) {
                Toast.makeText(this, "AudioCapture ERROR:" + e.getMessage(), Toast.LENGTH_LONG).show();
                return false;
            }

            // Retrieve the audio configuration that the audioCapture class will be using
            audioCapture.new audioConfiguration();
            AudioCapture.audioConfiguration audioConfig = audioCapture.getAudioConfiguration();

            for (int i = 0; i < NB_DETECTOR_TO_RUN; i++) {
                try {
                    detectorConfigs.elementAt(i).recordEnabled = recordEnabled;
                    detectorConfigs.elementAt(i).instName = "Inst" + i;
                    audioDetectors.add(new AudioDetector(this, audioConfig, detectorConfigs.elementAt(i),getBaseContext()));

                } catch (Exception e) {
                    Log.e(TAG, "## run(): Exceptions in init AudioDetector " + i + " - msg=" + e.getMessage());
                    Toast.makeText(this, "AudioDetector " + i + " ERROR:" + e.getMessage(), Toast.LENGTH_LONG).show();

                    return false;
                }
            }

            audioCapture.setPriority(Thread.NORM_PRIORITY + 5);
            audioCapture.start();
            return true;
        } else {
            Toast.makeText(this, "Invalid Settings.\nPlease check your settings value.", Toast.LENGTH_LONG).show();
        }

        return false;
    }

    private boolean updateSettings() {
        // info names the step that was running so the log can report it; if detectorConfigs is
        // empty, elementAt(0) throws at the logEnabled step while info is still "", logging just
        // "EXCEPTION: Msg: ...".
        String info = "";

        try {
            for (int i = 0; i < NB_DETECTOR_TO_RUN; i++) {
                detectorConfigs.elementAt(i).logEnabled = false;

                info = "error in License setting ";
                detectorConfigs.elementAt(i).license = "";

                info = "error in NumIdentifierBits setting ";
                detectorConfigs.elementAt(i).numIdentifierBits = 8;

                info = "error in NumTimeStampBits setting ";
                detectorConfigs.elementAt(i).numTimeStampBits = 8;
            }
        }catch (Exception e) {
            Log.e("## Main:updateSettings", "EXCEPTION: " + info + "Msg: " + e.getMessage());
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE: {
                // If request is cancelled, the result arrays are empty. Detection needs every
                // permission asked for, as onStart checks.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                // On denial nothing happens: grantPermissions keeps its value and no detection
                // starts.
                if (allGranted) {
                    grantPermissions = true;
                    permissionsGranted();
                }
            }
        }
    }

    /**
     * Set by Zenvinex's registration callbacks before the listener is posted to the main thread;
     * read by startZenvinex.
     */
    static boolean isRegistrationSuccessful=false;


    // Threads
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    public boolean isAutoStart() {
        return autoStart;
    }


    /**
     * Synchronized on the activity, the same monitor as onDetectingSecondOfTrack, so reads and
     * writes of the time stay consistent across threads.
     */
    private synchronized void setTimeFromWatermark(double t) {
        this.timeFromWatermark = t;
    }


    private synchronized double getTimeFromWatermark() {
        return timeFromWatermark;
    }

    //--------------------------------
    // AudioCaptureListener Interface
    //--

    @Override
    public boolean pushAudioBuffer(byte[] audioSampleBuffer, int audioSampleBufferSize) {
        // Starts true, so with no detectors the buffer is reported as accepted; the first detector
        // that returns false ends the loop and that false is returned.
        boolean ret = true;

        // Holding the vector's lock keeps a removal on the main thread out until the loop ends.
        synchronized (audioDetectors) {
            for(int i = 0; i < audioDetectors.size(); ++i) {
                ret = audioDetectors.elementAt(i).pushAudioBuffer(audioSampleBuffer, audioSampleBufferSize);

                if(ret == false){
                    break;
                }
            }
        }

        return ret;
    }

    //--------------------------------
    // AudioDetectorListener Interface
    //--

    @Override
    public void noDetectTrack(){
        Log.v(TAG, "noDetectTrack: " + getTimeFromWatermark());

        // Needs both zenvinexLayout and chronometer set, which happens in startZenvinex and
        // permissionsGranted.
        zenvinexLayout.noDetectTrack();

        chronometer.reset();
    }

    @Override
    public void onDetectedChannelId(String id){

        // The layout is updated before parsing; an id that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException, so Analytics is skipped.
        zenvinexLayout.onDetectedChannelId(id);

        // Note the analytics package
        Analytics.onChannelDetected(Integer.valueOf(id));
    }

    @Override
    public synchronized void onDetectingSecondOfTrack(double timeOfTrack, double confidenceLevel){

        zenvinexLayout.onDetectingSecondOfTrack(timeOfTrack, confidenceLevel);

        // if no chronometer detection or there is a large time difference, then start/restart the
        // chronometer
        if (Math.abs(getTimeFromWatermark() - timeOfTrack) > 0.04 && confidenceLevel == thresholdOfConfidence) {
            chronometer.start((long) ((timeOfTrack+0.035) * 1000));
        }

        // Note analytics
        Analytics.onConfidenceReported(timeOfTrack, confidenceLevel);
    }

    /**
     * Starts the same update service as startZenvinex, letting subclasses request fresh actions on
     * demand.
     */
    protected void fetchRemoteActions(int index){
        startService(new Intent(getBaseContext(), UpdateIntentService.class)
                .putExtra("bundleId", bundleId));
    }

    private void setKey(String key) {
        // Writes the static field, so the key is visible to every instance and to getKey callers.
        ZenvinexActivity.key = key;
    }

    public static String getKey() {
        return key;
    }
}
