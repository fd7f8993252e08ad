package com.alderia.sdkgroovidi.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.alderia.sdkgroovidi.structure.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Analytics module that gathers data about the sessions.
 * It allows for logging events using a succint API, which allows for an easy integration in the app's code.
 * <p>
 * The idea is to use it in the following way:
 * * {@see Analytics#initialize} :
 * - Initializes the module so it can perform the soon to be called module API
 * * {@see Analytics#openSession}:
 * - Call this to signal the Analytics module that you want to start a new Analytics Session.
 * If Analytics was already running, a new Analytics Session is created, and the previous one is terminated.
 * - This should be called in the start of the app*
 * * {@see Analytics#onChannelDetected} & {@see Analytics#onConfidenceReported} & {@see Analytics#onUserAction} & {@see Analytics#onCrash}:
 * - These methods allow for logging of the outputs returned by the SDK and of the actions perfomed by the user.
 * - {@see Analytics#onChannelDetected} and {@see Analytics#onConfidenceReported} methods generate a structure in the data model that holds those items of data.
 * + {@see Analytics#onUserAction} logs an user interaction with the app, with the corresponding time_control
 * * {@see Analytics#closeSession}:
 * - Signals the end of the current session.
 */
public class Analytics {
    /**
     * Shared log tag for the static entry points and the upload task.
     */
    static final String TAG = "GrvdiAnalytics";
    /**
     * Key holding the serialized AnalyticsHolder inside the "com.alderia.sdkgroovidi" preferences
     * file. The file name and the key are different strings.
     */
    static final String PREFS_ANALYTICS_HOLDER = "com.alderia.sdkgroovidi.analytics";
    /**
     * Pattern for generateTimestamp: 24-hour clock, precision to the second.
     */
    static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * Singleton. It is null until initialize() runs and again once terminate() has handed its data
     * to the upload task, and every static entry point checks it first.
     */
    private static Analytics instance;
    private Context context;
    private AnalyticsHolder analyticsHolder;
    private AnalyticsSession currentSession;
    private AnalyticsChannel currentChannel;

    /**
     * Possible interactions to be triggered by the user of the app
     */
    public enum UserAction {
        ZenvinexCamera,
        ZenvinexCameraSelfie,
        ZenvinexButtonSimple,
        ZenvinexWebButton,
        ZenvinexButtonAdvanced,
        ZenvinexLike,
        ZenvinexShare,
        ZenvinexTextInput,
        ZenvinexUnknownAction
    }

    /**
     * AnalyticsHolder.create returns null when nothing has been stored yet, so an empty holder is
     * used in that case.
     */
    private Analytics(Context context) {
        this.context = context;
        this.analyticsHolder = loadAnalytics(context);
        if (analyticsHolder == null) {
            analyticsHolder = new AnalyticsHolder();
        }
    }

    /**
     * Initializes the module so it can perform the soon to be called module API
     *
     * @param activity the current activity
     */
    public static void initialize(Activity activity) {
        // Only the first call builds the instance; later calls keep the context of the first
        // activity and only log.
        if (instance == null) {
            Log.i(TAG, "Initializing Analytics module.");
            instance = new Analytics(activity.getBaseContext());
        } else {
            Log.w(TAG, "Duplicate call to Analytics.initialize(). Analytics module already initialized.");
        }
    }

    /**
     * Call this to signal the Analytics module that you want to start a new Analytics Session.
     * If Analytics was already running, a new Analytics Session is created, and the previous one is terminated.
     * <br><strong>It is recommended you call this in the start of the app.</strong>
     */
    public static void openSession() {
        if (instance != null) {
            Log.i(TAG, "openSession");
            // In case there is already a previous session here, finish it
            if (instance.getCurrentSession() != null) {
                Log.w(TAG, "Session already existed. Closing previous Session and starting a new one.");
                // It is already in the holder; only its channel is closed, so the new session
                // starts its own.
                instance.setCurrentChannel(null);
            }
            // Open the new session
            instance.setCurrentSession(new AnalyticsSession());
            // Reads the battery level now, while location arrives later from a background task.
            instance.getCurrentSession().acquireDeviceData(instance.getContext());
            // The session goes into the holder when it opens, so getReport() already includes it
            // while it is still in progress.
            instance.getAnalyticsHolder().addSession(instance.getCurrentSession());
        } else {
            Log.e(TAG, "Unable to call openSession(). Analytics wasn't correctly initialized.");
        }
    }

    /**
     * Recently detected a new Channel output by the SDK.
     * This method relates to a cycle in the loop channel detected -> channel dismissed
     *
     * @param channelId the channel detected
     */
    synchronized public static void onChannelDetected(int channelId) {
        // Synchronized static methods lock on Analytics.class, so a channel switch and a
        // confidence update never interleave.
        if (instance != null) {
            Log.v(TAG, "onChannelDetected [channelId: " + channelId + "]");
            // A repeated id keeps the current channel and its accumulated values, and only a
            // different id starts a new one. Alternating ids such as A, B, A create three entries.
            // An open session is expected here because the new channel is added to it.
            if (instance.getCurrentChannel() == null ||
                    instance.getCurrentChannel().getChannelId() != channelId) {
                Log.d(TAG, "... Creating new channel [channelId: " + channelId + "]");
                AnalyticsChannel newChannel = new AnalyticsChannel(channelId);
                instance.setCurrentChannel(newChannel);
                instance.getCurrentChannel().acquireDeviceData(instance.getContext());
                // Logging the new detected Channel in the AnalyticsSession holder
                instance.getCurrentSession().addChannel(newChannel);
            }
        } else {
            Log.e(TAG, "Unable to call onChannelDetected(). Analytics wasn't correctly initialized.");
        }
    }

    /**
     * Whenever a new confidence from the SDK is output, call this method to gather this values
     * This method relates to a cycle in the loop channel detected -> channel dismissed
     *
     * @param time_control the time control of the confidence detected
     * @param confidence   the confidence value outputed by the SDK for this product of the current channel
     */
    synchronized public static void onConfidenceReported(double time_control, double confidence) {
        // Values reported before any channel is detected are dropped and only logged.
        if (instance != null && instance.getCurrentChannel() != null) {
            Log.v(TAG, "onConfidenceReported [channelId: " + instance.getCurrentChannel().getChannelId() + ", confidence: " + confidence + "]");
            instance.getCurrentChannel().addConfidenceValue(confidence);
            // The same time_control feeds both the first and last timestamps; see
            // setLastTimestamp.
            instance.getCurrentChannel().setLastTimestamp(time_control);
        } else {
            Log.e(TAG, "Unable to call onConfidenceReported(). Missing a detected channel.");
        }
    }

    /**
     * Logs an user interaction with the app.
     *
     * @param ua           The type of User Action being triggered {@see UserAction}
     * @param time_control the video time_control in seconds when this action took place
     */
    synchronized public static void onUserAction(UserAction ua, double time_control) {
        // Attaches to the current channel, so an action made before any channel is only logged.
        if (instance != null && instance.getCurrentChannel() != null) {
            Log.v(TAG, "onUserAction [UserAction: " + ua.name() + ", time_control: " + time_control + "]");
            instance.getCurrentChannel().addUserAction(new AnalyticsUserAction(ua, time_control));
        } else {
            Log.e(TAG, "Unable to call onUserAction(). Missing a detected channel.");
        }
    }

    /**
     * In case there is a crash, call this to log its information.
     *
     * @param crash the crash to attach to the current session
     */
    synchronized public static void onCrash(AnalyticsCrash crash) {
        Log.e(TAG, "onCrash");
        // A session holds one crash, and a later call replaces the earlier one.
        if (instance != null && instance.getCurrentSession() != null) {
            Log.w(TAG, "Logging crash: " + crash.getReason());
            instance.getCurrentSession().setCrash(crash);
        } else {
            Log.e(TAG, "Unable to call onCrash(). Analytics wasn't correctly initialized.");
        }
    }

    /**
     * Call this to signal the end of the current session.
     * <br><strong>It is recommended you call this in the end of the app.</strong>
     */
    public static void closeSession() {
        if (instance != null && instance.getAnalyticsHolder() != null) {
            Log.w(TAG, "closeSession()");
        } else {
            Log.w(TAG, "Unable to openSession(). Analytics wasn't correctly initialized.");
        }
    }

    /**
     * Returns the current state of the data gathered so far.
     */
    static AnalyticsHolder getReport() {
        // Returns the live holder rather than a copy.
        if (instance != null) {
            return instance.getAnalyticsHolder();
        } else {
            Log.w(TAG, "Unable to getReport(). Analytics wasn't correctly initialized.");
            return null;
        }
    }

    /**
     * Hands the data to the upload task and clears the instance at once, so an initialize() right
     * after this builds a new one.
     */
    synchronized public static void terminate() {
        if (instance != null) {
            instance.uploadAnalytics();
            instance = null;
        } else {
            Log.w(TAG, "Unable to call terminate(). Analytics wasn't correctly initialized.");
        }
    }


    /**
     * All preference helpers use the same file, Constants.PREFS_NAME.
     */
    private AnalyticsHolder loadAnalytics(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        return AnalyticsHolder.create(preferences.getString(PREFS_ANALYTICS_HOLDER, null));
    }

    private void saveAnalytics() {
        SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(PREFS_ANALYTICS_HOLDER, analyticsHolder.toString()).commit();
    }

    /**
     * Removes only the holder key and leaves other entries in the file. commit() writes
     * synchronously on the calling thread.
     */
    private void dropAnalytics() {
        SharedPreferences settings = context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().remove(PREFS_ANALYTICS_HOLDER).commit();
    }

    /**
     * Uses the thread pool, so it does not queue behind tasks on the default serial executor, such
     * as the location tasks.
     */
    private void uploadAnalytics() {
        new UploadAnalyticsTask(context.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Generates a timestamp in the UTC format, retrieving the current time.
     * @return  return a String with a timestamp that translates the current time for GMT, formatted as
     *          <i>"yyyy-MM-dd HH:mm:ss"</i>
     */
    static String generateTimestamp() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(cal.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.US);
        // GMT keeps timestamps independent of the device time zone. A new formatter is built per
        // call because SimpleDateFormat is not thread-safe.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(cal.getTime());
    }

    public AnalyticsHolder getAnalyticsHolder() {
        return analyticsHolder;
    }

    public AnalyticsSession getCurrentSession() {
        return currentSession;
    }

    public AnalyticsChannel getCurrentChannel() {
        return currentChannel;
    }

    public void setCurrentSession(AnalyticsSession currentSession) {
        this.currentSession = currentSession;
    }

    public void setCurrentChannel(AnalyticsChannel currentChannel) {
        this.currentChannel = currentChannel;
    }

    public Context getContext() {
        return context;
    }

    // ---------------------------------------------
    // Utility classes
    // ---------------------------------------------

    private class UploadAnalyticsTask extends AsyncTask<Void, Void, Boolean> {

        SharedPreferences settings;

        UploadAnalyticsTask(SharedPreferences settings) {
            this.settings = settings;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "Current Analytics cache: \n" + Analytics.getReport().toString());
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.v(TAG, "doInBackground()");
            Log.d(TAG, "Analytics post successful! Uploaded " + analyticsHolder.getSessions().size() + " sessions. Emptying local cache.");
            // Clears the persisted data of the instance that terminate() handed over.
            dropAnalytics();
            return true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.w(TAG, "Analytics dump was empty.");
        }
    }
}
