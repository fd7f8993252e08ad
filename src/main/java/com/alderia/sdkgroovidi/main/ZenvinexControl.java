/*
 * Plays a channel's video from a raw resource and keeps it in step with an external chronometer.
 * The channel's JSON action list becomes delayed tasks that flash, vibrate, take photos, show
 * buttons or a text field, or post notifications at set video times. The chronometer reports
 * seconds to receiveTimerFromChronometer and milliseconds to synchronizedVideoWithTimer. When
 * video and clock drift more than 0.35 s apart, every scheduled task is cancelled, the video seeks
 * ahead and synchronizedActionsWithTimer schedules everything again from the new position. Pool
 * tasks post their view changes to the main thread. buildLayout and initializeVideo must run
 * before any timer call, because they fill the view fields and the player.
 */
package com.alderia.sdkgroovidi.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera.CameraInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alderia.sdkgroovidi.R;
import com.alderia.sdkgroovidi.analytics.Analytics;
import com.alderia.sdkgroovidi.camera.CameraTextureView;
import com.alderia.sdkgroovidi.structure.advancedbutton.AdvancedActionInterface;
import com.alderia.sdkgroovidi.structure.advancedbutton.CallbackAdvancedButton;
import com.alderia.sdkgroovidi.structure.likes.DBLikes;
import com.alderia.sdkgroovidi.structure.localnotifications.ZenvinexNotificationManager;
import com.alderia.sdkgroovidi.structure.utils.Constants;
import com.alderia.sdkgroovidi.structure.wmkcallback.WMKZenvinex;
import com.alderia.sdkgroovidi.structure.wmkcallback.WMKInterface;
import com.alderia.sdkgroovidi.videoview.easyvideoplayer.EasyVideoCallback;
import com.alderia.sdkgroovidi.videoview.easyvideoplayer.EasyVideoPlayer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the player's callback in initializeVideo. Of the callbacks, only onPrepared does
 * anything: it starts playback once a source is ready.
 */
public class ZenvinexControl implements EasyVideoCallback {

    private static final String TAG = "ZenvinexCntrl";
    /**
     * Every delayed action runs on this executor. shutdownThreadsInPool cancels tasks and empties
     * its queue but keeps the executor, so the same pool serves each resync.
     */
    private ScheduledThreadPoolExecutor threadPoolExecutor;
    /**
     * Five core threads. A flash action holds one thread for its whole duration while it sleeps,
     * so long overlapping flashes can delay other tasks.
     */
    private final int CORE_POOL_SIZE = 5;

    private CameraTextureView cameraTextureView;
    private WMKZenvinex wmkZenvinex;
    /**
     * Name of the private SharedPreferences file. Only the presence of its "videoExist" key is
     * checked, and it decides whether a video source is set at all.
     */
    private String PREFERENCES = "SpVideoPath";
    private SharedPreferences sharedpreferences;
    private DBLikes likes;
    private TextView discoveryTimerView;
    private TextView videoTimerView;
    private TextView chronometerTimerView;
    private TextView countdownCameraView;
    /**
     * Read by resetCameraView, flashActions and frontBackCameraActions to decide whether the
     * camera view must be re-added or can be switched directly. Written on the main thread and on
     * pool threads.
     */
    private boolean cameraOpened = false;
    /**
     * These TextViews only display timing values. They are filled on the main thread by
     * receiveTimerFromChronometer and synchronizedVideoWithTimer.
     */
    private TextView differenceTimerView;
    private ImageView imagePreviewView, imageCameraFrame;
    private Context context;
    private String channelId;
    /**
     * Chronometer time in seconds, stored 25 ms early by receiveTimerFromChronometer. It is read
     * through the synchronized getter from pool and main threads.
     */
    private double timerFromChronometer;
    /**
     * Root view of the screen. Its context is cast to Activity in many places, so it must belong
     * to an Activity.
     */
    private View zenvinexView;
    private FrameLayout cameraView;
    Vibrator phoneVibrator;
    /**
     * Static, so the last buildLayout call on any instance decides which close view all instances
     * use. noDetectTrack attaches its click listener.
     */
    public static TextView tv_close;
    /**
     * Created in buildLayout with a click handler that cancels all tasks and reports code 3. This
     * class never adds it to a layout; it is exposed statically for other code.
     */
    public static Button btnStop;
    /**
     * Stays null when the activity does not implement AdvancedActionInterface. Every call on it is
     * wrapped in a try block that logs and carries on.
     */
    public CallbackAdvancedButton interfaceAdvanceButton;
    private FrameLayout cameraContent, videoContent;
    private RelativeLayout webButtonContent;
    /**
     * Static parsed action data shared by all instances. It is keyed by channel identifier, and
     * each entry holds an "actions" array and a "notifications" array.
     */
    public static JsonElement gsonActions;
    /**
     * Assigned in initializeVideo. Every timer and sync method dereferences it, so initializeVideo
     * must come first.
     */
    private EasyVideoPlayer easyVideoPlayer;

    private ZenvinexNotificationManager notificationManager;

    /**
     * The context passed in must implement WMKInterface, and the root view's context must be a
     * ZenvinexActivity; otherwise the casts throw ClassCastException. The advanced-button
     * interface is optional, because its cast failure is caught.
     */
    public ZenvinexControl(Context context, View rootView) {
        // Executors.newScheduledThreadPool returns a ScheduledThreadPoolExecutor. The cast exposes
        // getQueue(), which shutdownThreadsInPool uses to drop queued tasks.
        threadPoolExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(CORE_POOL_SIZE);
        this.context = context;
        this.zenvinexView = rootView;

        // NOTIFICATION MANAGER (Local)
        notificationManager = new ZenvinexNotificationManager((ZenvinexActivity) rootView.getContext());

        //VIBRATOR
        phoneVibrator=(Vibrator)rootView.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // ADVACED BUTTON CALLBACK
        try {
            // A ClassCastException here is caught below, leaving interfaceAdvanceButton null.
            interfaceAdvanceButton= new CallbackAdvancedButton((AdvancedActionInterface)rootView.getContext());
        } catch (Exception err) {
            Log.i("SDK", "Not implement Advanced Button Callback");
        }

        // WMK CALLBACK
        wmkZenvinex= new WMKZenvinex((WMKInterface) context);

        // Stores likes locally. The like button calls insertLike when a like is tapped while the
        // device has no connection.
        likes= new DBLikes(rootView.getContext());


    }

    /**
     * Replaces the action data for every instance. It must be called before
     * synchronizedActionsWithTimer, because getActionsByIdentifier locks on and reads this field.
     */
    public static void setGsonActions(String jsonActions) {
        gsonActions = new Gson().fromJson(jsonActions, JsonElement.class);
        Log.i(TAG, "jsonActions set:  " + gsonActions);
    }

    /**
     * Returns the JSON entry for the channel key, or null when the key is absent. The lock is
     * taken on the current gsonActions object, so it is held only for the lookup.
     */
    private JsonElement getActionsByIdentifier(String channelIdentifier) {

        synchronized(gsonActions)
        {
            return gsonActions.getAsJsonObject().get(channelIdentifier);
        }
    }

    /**
     * Must run before any method that touches easyVideoPlayer. Controls are disabled and hidden,
     * so playback follows the chronometer rather than the user.
     */
    protected void initializeVideo() {
        easyVideoPlayer = (EasyVideoPlayer) zenvinexView.findViewById(R.id.player);
        easyVideoPlayer.disableControls();
        easyVideoPlayer.hideControls();
        easyVideoPlayer.buildDrawingCache(true);
        easyVideoPlayer.setCallback(ZenvinexControl.this);
    }

    /**
     * The source is set only when the channel id differs from the stored one. A repeated call with
     * the same id only resumes a paused, prepared player. The URI is built by appending the id to
     * "video" under the app's raw resources; for id "7" the resource name is video7.
     */
    protected synchronized void setVideoResource(String newChannelId) {
        if(!newChannelId.equals(this.channelId)) {
            Log.d(TAG, "Setting new video resource: " + newChannelId);

            // The preferences are read afresh on every channel change. If the "videoExist" key is
            // missing, the player source stays as it was and videoExists turns false, which makes
            // both sync methods do nothing.
            sharedpreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

            if (sharedpreferences.contains("videoExist")) {
                videoExists = true;
                Context targetContext = null;
                try {
                    // A package context for the app itself, used here only to get the package name
                    // for the resource URI.
                    targetContext = context.createPackageContext(context.getApplicationContext().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                easyVideoPlayer.setSource(Uri.parse("android.resource://" + targetContext.getPackageName() + "/raw/" + "video" + newChannelId));
            } else {
                videoExists = false;
            }
        }

        // Runs for a new or an unchanged channel alike. Playback starts only when a prepared
        // player is idle; an unprepared player is started later by onPrepared.
        if(!easyVideoPlayer.isPlaying() && easyVideoPlayer.isPrepared()) {
            easyVideoPlayer.start();
        }

    }

    /**
     * Gates synchronizedVideoWithTimer and synchronizedActionsWithTimer. Set only by
     * setVideoResource.
     */
    private Boolean videoExists = false;
    /**
     * Last measured drift in seconds between chronometer and video. 0 marks an exact millisecond
     * match; -1 means no measurement has been made yet.
     */
    private double lastDifference = -1;

    /**
     * Compares the chronometer time (ms) with the player position (ms). Example: timerControl
     * 10000 and position 9500 give +0.5 s, which is outside ±0.35, so the video seeks to 10300 and
     * the actions are rescheduled. Position 9800 gives +0.2 s, and nothing is resynced.
     */
    protected synchronized void synchronizedVideoWithTimer(final int timerControl) {

        if (videoExists) {

            ((Activity)zenvinexView.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                }
            });




            // Requests finalization and garbage collection on every sync pass.
            freeMemory();
            //Calculate time difference
            double currentDifferenceSeconds = (Double.valueOf(timerControl) - easyVideoPlayer.getCurrentPosition()) / 1000.0;

            // An exact match skips this pass only; the next one measures the difference again.
            if (timerControl == easyVideoPlayer.getCurrentPosition()) {
                // With an exact match the resync block below is skipped for this pass, whatever
                // the tolerance test says.
                lastDifference = 0;
            } else {
                lastDifference = currentDifferenceSeconds;
            }


            // A paused but prepared player is restarted at the chronometer position first. The
            // tolerance test below still uses the difference measured before this seek.
            if (!easyVideoPlayer.isPlaying() && easyVideoPlayer.isPrepared()) {
                easyVideoPlayer.seekTo(timerControl);
                easyVideoPlayer.start();
            }


            // Resync only while out of the tolerance window
            if (lastDifference != 0 && !(currentDifferenceSeconds < 0.35 && currentDifferenceSeconds > -0.35)) {
                // Stores the out-of-tolerance drift before acting on it.
                lastDifference = currentDifferenceSeconds;


                if (lastDifference > 0.35 || lastDifference < -0.35) {
                    Log.d(TAG, "synchronizedVideoWithTimer: ---------->>> start video in: "+timerControl+ " current: "+easyVideoPlayer.getCurrentPosition());
                    // Order matters. Pending tasks scheduled from the old position are cancelled
                    // and the overlays reset first. Then the player seeks, and only then are
                    // actions rescheduled from the new position, so no stale task fires at the
                    // wrong moment.
                    try {
                        shutdownThreadsInPool();

                        // Seeks 300 ms past the chronometer, for example 10000 to 10300, the same
                        // lead shown in discoveryTimerView below.
                        easyVideoPlayer.seekTo(timerControl + 300);
                        if (easyVideoPlayer.isPrepared()) {
                            easyVideoPlayer.start();
                        } else {
                            Log.w(TAG, "easyVideoPLayer is not prepared!");
                        }

                        // Same lock as this method, so the reentrant call proceeds on this thread.
                        // It reads the player position right after the seek.
                        synchronizedActionsWithTimer();

                    } catch (Exception err) {
                        Log.w(TAG, "synchronizedVideoWithTimer: ", err);
                    }


                }


                // When the position equals the duration, the player is reset and reconfigured as
                // in initializeVideo. start followed by pause leaves it paused. The keyboard is
                // hidden first, in case a text input was open.
                if (easyVideoPlayer.getCurrentPosition() == easyVideoPlayer.getDuration()) {
                    hideSoftInputFromWindow();
                    easyVideoPlayer.reset();
                    easyVideoPlayer.disableControls();
                    easyVideoPlayer.hideControls();
                    easyVideoPlayer.buildDrawingCache(true);
                    easyVideoPlayer.start();
                    easyVideoPlayer.pause();

                }

                ((Activity)zenvinexView.getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        // Shows the seek target in seconds to five decimals; timerControl 10000
                        // displays as 10.30000.
                        discoveryTimerView.setText(String.format("Sync: %.5f", (timerControl + 300) / 1000.0));
                    }
                });
            }

        }

    }


    /**
     * Schedules every action of the current channel relative to the current time, then queues
     * future backend notifications. Each call adds new futures to scheduleFutureList. The resync
     * path in synchronizedVideoWithTimer cancels the old ones first. getActionsByIdentifier must
     * find the channel key, or the getAsJsonObject call on its result throws.
     */
    protected synchronized void synchronizedActionsWithTimer() {
        if(videoExists) {
            freeMemory();
            final JsonElement jsonActions = getActionsByIdentifier(getChannelId());

            // Each item needs a numeric "start" in seconds. Other fields are optional or needed
            // only by some types, as the reads below show.
            JsonArray actionArray = jsonActions.getAsJsonObject().getAsJsonArray("actions");

            for (JsonElement actionItem : actionArray) {
                // The action's start time, in seconds of video time.
                double timeActionStart = actionItem.getAsJsonObject().get("start").getAsDouble();
                double timeActionDuration = 0;
                // Default when "type" is absent or unreadable.
                int typeAction = Constants.NOTIFICATION;

                try {
                    // Duration and type are read in one try block. If "duration" is missing,
                    // "type" is never read, and the action stays a local notification.
                    timeActionDuration = actionItem.getAsJsonObject().get("duration").getAsDouble();
                    typeAction = actionItem.getAsJsonObject().get("type").getAsInt();
                } catch (Exception error) {
                    //
                }

                // Player position converted to seconds, used both to pick the time base and in the
                // early-exit test below.
                double currentPositionVideoPlayer = easyVideoPlayer.getCurrentPosition() / 1000.0; //segundos
                // Math.round gives a whole number of seconds, so the ±0.1 test below passes only
                // when chronometer and video differ by at least 0.5 s. Example: chronometer 12.4
                // and video 12.0 round to 0, so the chronometer is used. Chronometer 12.6 and
                // video 12.0 round to 1, so the video position is used.
                double difference = Math.round(getTimerFromChronometer()-currentPositionVideoPlayer);
                int timeFuture;
                // timeFuture is the delay in ms until the action starts. Example: start 15 s and
                // chronometer 12.4 s give 2600. Actions that have already started give negative
                // values, and the pool runs those at once.
                if((difference >= .1) || (difference <= -.1)  )
                    timeFuture = (int)((timeActionStart * 1000) - (easyVideoPlayer.getCurrentPosition()));
                else
                    timeFuture = (int)((timeActionStart * 1000) - (getTimerFromChronometer()*1000));

                // The whole method returns here, skipping any remaining actions and the
                // notification section, when the video sits at position 0 and this action is due
                // within 2 ms or is already past.
                if (timeFuture < 2 && currentPositionVideoPlayer==0) {
                    //Don't try actions
                    return;
                }

                // Optional overlay image for camera actions. It stays empty when the field is
                // absent, which means no frame.
                String frame = "";
                try {
                    frame = actionItem.getAsJsonObject().get("frame").getAsString();

                } catch (Exception error) {
                    //
                }

                // Optional drawable for buttons. When empty, web buttons fall back to their
                // "color" field and like or share buttons keep the default look.
                String backgroundImage = "";
                try {
                    backgroundImage = actionItem.getAsJsonObject().get("backgroundImage").getAsString();

                } catch (Exception error) {
                    //
                }


                // The camera, button and text input cases read their fields without guards. A
                // missing field throws out of this method and stops the remaining actions. Only
                // the notification case catches its own errors.
                switch (typeAction) {
                    // Analytics is logged only for some types. Flash and vibration record nothing.
                    case Constants.FLASH: //Flash
                        flashActions(timeFuture, timeActionDuration);
                        break;
                    case Constants.VIBRATION: //Vibrar
                        vibrateActions(timeFuture, timeActionDuration);
                        break;
                    case Constants.FRONT_CAMERA: //foto (camara frontal)

                        // countdown, flash and saveOnline are required ints. The analytics event
                        // below is logged on every scheduling pass, even when
                        // frontBackCameraActions drops an action that is less than 2 s away.
                        frontBackCameraActions(timeFuture, timeActionDuration, true,
                                actionItem.getAsJsonObject().get("countdown").getAsInt(),
                                actionItem.getAsJsonObject().get("flash").getAsInt(),
                                actionItem.getAsJsonObject().get("saveOnline").getAsInt(), frame);

                       Analytics.onUserAction(Analytics.UserAction.ZenvinexCameraSelfie, timeActionStart);
                        break;

                    case Constants.BACK_CAMERA: //foto (camara trasera)
                        frontBackCameraActions(timeFuture, timeActionDuration, false,
                                actionItem.getAsJsonObject().get("countdown").getAsInt(),
                                actionItem.getAsJsonObject().get("flash").getAsInt(),
                                actionItem.getAsJsonObject().get("saveOnline").getAsInt(), frame);
                        Analytics.onUserAction(Analytics.UserAction.ZenvinexCamera, timeActionStart);

                        break;
                    case Constants.WEB_BUTTON: //boton simple cancelable
                        // Position and size come through percentOf, so they may be fractions (0.2)
                        // or percentages (20). Missing values become 0.
                        webButtonActions(timeFuture, timeActionDuration,
                                percentOf(actionItem.getAsJsonObject().get("x")),
                                percentOf(actionItem.getAsJsonObject().get("y")),
                                percentOf(actionItem.getAsJsonObject().get("w")),
                                percentOf(actionItem.getAsJsonObject().get("h")),
                                actionItem.getAsJsonObject().get("title").getAsString(),
                                actionItem.getAsJsonObject().get("target").getAsString(),
                                actionItem.getAsJsonObject().get("color").getAsString(),
                                actionItem.getAsJsonObject().get("fontType").getAsString(),
                                actionItem.getAsJsonObject().get("fontColor").getAsString(),
                                actionItem.getAsJsonObject().get("border").getAsInt(),
                                actionItem.getAsJsonObject().get("borderColor").getAsString(),
                                false,
                                backgroundImage
                        );
                        Analytics.onUserAction(Analytics.UserAction.ZenvinexButtonSimple, timeActionStart);

                        break;
                    case Constants.LIKE_BUTTON: //me gusta
                        // typeButton 1 marks a like and 2 a share. Only a like tapped offline is
                        // stored in DBLikes.
                        int likeButton = 1;
                        buttonActions(timeFuture, timeActionDuration,
                                percentOf(actionItem.getAsJsonObject().get("x")),
                                percentOf(actionItem.getAsJsonObject().get("y")),
                                percentOf(actionItem.getAsJsonObject().get("w")),
                                percentOf(actionItem.getAsJsonObject().get("h")),
                                actionItem.getAsJsonObject().get("target").toString(),
                                likeButton, backgroundImage);

                        Analytics.onUserAction(Analytics.UserAction.ZenvinexLike, timeActionStart);

                        break;
                    case Constants.SHARE_BUTTON: //compartir
                        // Reuses the likeButton variable declared in the like case, because all
                        // cases share one switch scope.
                        likeButton = 2;
                        buttonActions(timeFuture, timeActionDuration,
                                percentOf(actionItem.getAsJsonObject().get("x")),
                                percentOf(actionItem.getAsJsonObject().get("y")),
                                percentOf(actionItem.getAsJsonObject().get("w")),
                                percentOf(actionItem.getAsJsonObject().get("h")),
                                actionItem.getAsJsonObject().get("target").toString(),
                                likeButton, backgroundImage);
                        Analytics.onUserAction(Analytics.UserAction.ZenvinexShare, timeActionStart);

                        break;
                    case Constants.ADVANCED_BUTTON: //boton avanzado
                        webButtonActions(timeFuture, timeActionDuration,
                                percentOf(actionItem.getAsJsonObject().get("x")),
                                percentOf(actionItem.getAsJsonObject().get("y")),
                                percentOf(actionItem.getAsJsonObject().get("w")),
                                percentOf(actionItem.getAsJsonObject().get("h")),
                                actionItem.getAsJsonObject().get("title").getAsString(),
                                actionItem.getAsJsonObject().get("target").toString(),
                                actionItem.getAsJsonObject().get("color").getAsString(),
                                actionItem.getAsJsonObject().get("fontType").getAsString(),
                                actionItem.getAsJsonObject().get("fontColor").getAsString(),
                                actionItem.getAsJsonObject().get("border").getAsInt(),
                                actionItem.getAsJsonObject().get("borderColor").getAsString(),
                                true,
                                backgroundImage
                        );
                        Analytics.onUserAction(Analytics.UserAction.ZenvinexButtonAdvanced, timeActionStart);

                        break;
                    case Constants.TEXT_INPUT: //input de texto
                        // Only position, size, colors and duration matter for placement. The
                        // input's text is reported when its duration runs out.
                        textInputActions(timeFuture, timeActionDuration,
                                percentOf(actionItem.getAsJsonObject().get("x")),
                                percentOf(actionItem.getAsJsonObject().get("y")),
                                percentOf(actionItem.getAsJsonObject().get("w")),
                                percentOf(actionItem.getAsJsonObject().get("h")),
                                actionItem.getAsJsonObject().get("color").getAsString(),
                                actionItem.getAsJsonObject().get("fontType").getAsString(),
                                actionItem.getAsJsonObject().get("fontColor").getAsString(),
                                actionItem.getAsJsonObject().get("border").getAsInt(),
                                actionItem.getAsJsonObject().get("borderColor").getAsString()
                        );
                        Analytics.onUserAction(Analytics.UserAction.ZenvinexTextInput, timeActionStart);

                        break;
                    case Constants.NOTIFICATION: //Local Notification
                        try {
                            // timeToShow, id and message are required here. A missing one throws,
                            // is caught and printed, and the loop moves on to the next action.
                            buildNotification(
                                    actionItem.getAsJsonObject().get("timeToShow").getAsInt(),
                                    actionItem.getAsJsonObject().get("id").getAsInt(),
                                    timeFuture,
                                    actionItem.getAsJsonObject().get("message").getAsString(),
                                    null

                            );
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        break;
                    default:
                        // An unrecognised type is only logged and counted in analytics; nothing is
                        // scheduled.
                        unknownActions(timeFuture, timeActionDuration);
                        Analytics.onUserAction(Analytics.UserAction.ZenvinexUnknownAction, timeActionStart);

                }

            }



/**
 * SECTION: Notifications (/Local) from backend
 */
            JsonArray notificationArray= jsonActions.getAsJsonObject().getAsJsonArray("notifications");
            // Runs only when the actions loop did not return early. Each entry needs "time_stamp",
            // "id" and "message".
            for (JsonElement notificationItem : notificationArray) {

                String time_stamp="";
                // An entry without a time_stamp is skipped.
                try {time_stamp = notificationItem.getAsJsonObject().get("time_stamp").getAsString();} catch (Exception e) {continue;}

                // The timestamp is sliced by fixed positions in the layout yyyy-MM-dd HH:mm:ss:
                // year from characters 0–3, month 5–6, day 8–9, hour 11–12, minute 14–15, second
                // 17–18. A shorter or non-numeric string throws, and nothing here catches it, so
                // the method ends.
                String year = time_stamp.substring(0,4);
                String mounth = time_stamp.substring(5,7);
                String day = time_stamp.substring(8,10);
                String hour = time_stamp.substring(11,13);
                String min = time_stamp.substring(14,16);
                String sec = time_stamp.substring(17,19);

                // Both calendars use the device's default time zone. Calendar months start at 0,
                // hence the minus one. set() leaves the current milliseconds in notificationDate.
                Calendar c= Calendar.getInstance();
                Calendar notificationDate= Calendar.getInstance();
                notificationDate.set(Integer.parseInt(year), Integer.parseInt(mounth) - 1, Integer.parseInt(day),
                        Integer.parseInt(hour), Integer.parseInt(min), Integer.parseInt(sec));

                // Past timestamps are dropped. Future ones pass futureTime 0, which sends
                // buildNotification down the requestFutureNotification path with the original
                // timestamp string.
                if(notificationDate.after(c)) { //its future
                    buildNotification(
                            0,
                            notificationItem.getAsJsonObject().get("id").getAsInt(),
                            0,
                            notificationItem.getAsJsonObject().get("message").getAsString(),
                            time_stamp

                    );
                }

            }

        }

    }

    /**
     * Each call counts a retry and rewires the close view on the main thread. If the video is not
     * playing, it cancels all tasks, resets the overlays and reports WMK code 4. The counter
     * returns to 0 once it reaches MAX_RETRY_DETECT_TRACK.
     */
    protected synchronized void noDetectTrack() {
        tryDetectTrack++;
        ((Activity)(zenvinexView.getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting the listener again replaces the previous one, so repeated calls do not
                // stack handlers.
                tv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shutdownThreadsInPool();
                        resetCameraView();
                        // Code 3 is the same one btnStop reports for a close click.
                        wmkZenvinex.newWMK(3, "click on close button");
                    }
                });
            }
        });
        Log.i("PAYVIDEO", easyVideoPlayer.isPlaying() +" : "+ easyVideoPlayer.getDuration()+" : "+ easyVideoPlayer.getCurrentPosition());

        // A paused or stopped player counts as finished and ends the session's scheduled work.
        if (!easyVideoPlayer.isPlaying()) {
            shutdownThreadsInPool();
            resetCameraView();
            wmkZenvinex.newWMK(4, "video finished");
        }

        if (tryDetectTrack >= MAX_RETRY_DETECT_TRACK) {
            if (easyVideoPlayer != null && !easyVideoPlayer.isPlaying()) {
            }
            tryDetectTrack = 0;
        }

    }

    /**
     * Retry counter and its limit of 3, read and written under this object's lock in
     * noDetectTrack.
     */
    private int tryDetectTrack = 0, MAX_RETRY_DETECT_TRACK = 3;

    /**
     * Updates the stored time only while the video plays, so a paused player keeps the last value.
     * Example: 12.5 is stored as 12.475. The debug views then show the video time, the chronometer
     * and their absolute difference.
     */
    protected synchronized void receiveTimerFromChronometer(double timer) {
        if(easyVideoPlayer.isPlaying()) {
            timerFromChronometer = timer-0.025;

            final double timerFromVideo = easyVideoPlayer.getCurrentPosition() / 1000.0;

            ((Activity) zenvinexView.getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    videoTimerView.setText(String.valueOf(timerFromVideo));
                    // Formatted to two decimals with the default locale.
                    chronometerTimerView.setText(String.format("Chr: %.2f", getTimerFromChronometer()));
                    differenceTimerView.setText(String.format("Diff: %.2f", Math.abs(getTimerFromChronometer() - timerFromVideo)));
                }
            });

        }


    }

    /**
     * Finds all content views and builds btnStop. The camera preview is created once and opened on
     * the back camera with flash mode 0, while cameraView starts hidden. The null check keeps
     * repeated calls from adding a second preview.
     */
    protected void buildLayout() {

        cameraContent = (FrameLayout) zenvinexView.findViewById(R.id.camera_content);
        webButtonContent = (RelativeLayout) zenvinexView.findViewById(R.id.web_button_content);
        videoContent = (FrameLayout) zenvinexView.findViewById(R.id.video_content);
        cameraView = (FrameLayout) zenvinexView.findViewById(R.id.cameraView);
        imagePreviewView = (ImageView) zenvinexView.findViewById(R.id.image_preview_view);
        imageCameraFrame = (ImageView) zenvinexView.findViewById(R.id.imageCameraFrame);
        tv_close = (TextView) zenvinexView.findViewById(R.id.tv_close);

        // Built with the constructor's context. The click handler cancels everything, resets views
        // and reports code 3.
        btnStop = new Button(context);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shutdownThreadsInPool();
                resetCameraView();
                wmkZenvinex.newWMK(3, "click on close button");

            }
        });

        cameraView.setVisibility(View.GONE);
        discoveryTimerView = (TextView) zenvinexView.findViewById(R.id.discovery_timer);
        videoTimerView = (TextView) zenvinexView.findViewById(R.id.video_timer);
        chronometerTimerView = (TextView) zenvinexView.findViewById(R.id.chronometer_timer);
        countdownCameraView = (TextView) zenvinexView.findViewById(R.id.countdown_camera);
        differenceTimerView = (TextView) zenvinexView.findViewById(R.id.diff_timer);


        // The preview is created with front-facing info but immediately switched to the back
        // camera, so the back camera is what the flash and reset paths expect.
        if (cameraTextureView == null) {
            cameraTextureView = new CameraTextureView(zenvinexView.getContext(), CameraInfo.CAMERA_FACING_FRONT);
            cameraTextureView.openBack(0);
            cameraContent.addView(cameraTextureView);
            cameraOpened = true;
        }

    }

    /**
     * Re-adds the preview on the back camera only when cameraOpened is false. Errors are printed
     * and ignored, and the work is posted to the main thread.
     */
    protected void resetCameraView() {
        ((Activity) zenvinexView.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!cameraOpened) {
                        cameraContent.removeView(cameraTextureView);
                        cameraTextureView.openBack(0);
                        cameraContent.addView(cameraTextureView);
                        cameraOpened = true;
                    }
                } catch (Exception f) {
                    f.printStackTrace();
                }
            }
        });
    }

    /**
     * Called at the start of each sync pass.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Every future created by the action methods ends up here until shutdownThreadsInPool cancels
     * them all and clears the queue. Completed futures stay in the list until then.
     */
    private ConcurrentLinkedQueue<ScheduledFuture> scheduleFutureList = new ConcurrentLinkedQueue<>();

    /**
     * At futureTime a pool thread makes sure the back camera is open, turns on the flash, sleeps
     * for the duration and turns the flash off. cancel(true) interrupts the sleep, and the finally
     * block still switches the flash off.
     */
    private synchronized void flashActions(final int futureTime, final Double durationAction) {
        scheduleFutureList.add(executeRunnableInPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the preview was not marked open, it is only re-added without reopening a
                    // camera; otherwise a front camera is swapped for the back one.
                    if (!cameraOpened) {
                        cameraContent.removeView(cameraTextureView);
                        cameraContent.addView(cameraTextureView);
                        cameraOpened = true;
                    }else if (cameraTextureView.typeCamera() == CameraInfo.CAMERA_FACING_FRONT) {
                        // The views change on the main thread, and the flash waits for the back
                        // camera.
                        FutureTask<Void> reopenBack = new FutureTask<>(new Runnable() {
                            public void run() {
                                try {
                                    cameraContent.removeView(cameraTextureView);
                                    cameraTextureView.openBack(0);
                                    cameraContent.addView(cameraTextureView);
                                } catch (Exception err) {
                                    //
                                }
                            }
                        }, null);
                        ((Activity) zenvinexView.getContext()).runOnUiThread(reopenBack);
                        // Blocks this pool thread until the main thread has reopened the back
                        // camera. An interrupt here, from a cancel, skips to the finally block.
                        reopenBack.get();
                    }


                    cameraTextureView.onFlash();
                    // Seconds to milliseconds, for example 1.5 to 1500 ms. The pool thread stays
                    // busy for that long.
                    Thread.sleep((int)(durationAction*1000));

                } catch (Exception err) {
                    Log.w(TAG, "run: " + err.getMessage());
                } finally {
                    // Runs on success, on error and on cancellation alike, so the flash does not
                    // stay lit.
                    cameraTextureView.offFlash();
                }
            }
        }, futureTime));
    }


    /**
     * Converts seconds to milliseconds, so 0.8 becomes an 800 ms vibration, started at futureTime
     * by a pool thread.
     */
    private synchronized void vibrateActions(final long futureTime, final Double durationAction) {

        final Double durationVibrator=durationAction*1000;

        scheduleFutureList.add(executeRunnableInPool(new Runnable() {
            @Override
            public void run() {
                phoneVibrator.vibrate(durationVibrator.intValue());
            }
        }, futureTime));
    }


    /**
     * Photo action: after futureTime it hides the video, optionally shows a frame image, opens the
     * front or back camera and runs a one-second countdown before capturing. After the action's
     * duration it shows the video again.
     */
    private synchronized void frontBackCameraActions(int futureTime, final Double durationAction,
                                                     final boolean type, final int countdown, final int flash,
                                                     final int saveOnline, final String frame) {

        // Actions less than 2000 ms ahead, including ones already past, are dropped, so a resync
        // during or after a photo's start does not restart it.
        if (futureTime < 2000)
            return;


        // Runs on a pool thread only to post the real work to the main thread, where views may be
        // changed.
        final Runnable cameraActionRunnable = new Runnable() {
            public void run() {

                    ((Activity) zenvinexView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        try {
                            imageCameraFrame.setVisibility(View.GONE);
                            videoContent.setVisibility(View.GONE);

                            // The frame name up to its first dot is used as a drawable name;
                            // "border.png" becomes "border". A name without a dot makes substring
                            // throw. The outer catch logs it, and the camera is not shown.
                            if (!frame.contentEquals("")) {
                                Context targetContext = null;
                                try {
                                    targetContext = context.createPackageContext(context.getApplicationContext().getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                int positionExt = frame.indexOf(".");
                                String nameImage = frame.substring(0, positionExt);

                                Uri imgURI = Uri.parse("android.resource://" + targetContext.getPackageName() + "/drawable/" + nameImage);

                                imageCameraFrame.setImageURI(imgURI);
                                imageCameraFrame.setVisibility(View.VISIBLE);
                            } else {
                                imageCameraFrame.setVisibility(View.GONE);
                            }


                            // Only when the preview is marked open is it swapped to the requested
                            // camera with the given flash mode. Otherwise the video is hidden but
                            // no camera appears.
                            if (cameraOpened) {
                                if (type) {
                                    cameraContent.removeView(cameraTextureView);
                                    cameraTextureView.openFront(flash);
                                    cameraContent.addView(cameraTextureView);
                                } else {
                                    cameraContent.removeView(cameraTextureView);
                                    cameraTextureView.openBack(flash);
                                    cameraContent.addView(cameraTextureView);
                                }

                                // Clears any previous photo so the live preview shows through.
                                imagePreviewView.setImageBitmap(null);

                                cameraView.setVisibility(View.VISIBLE);

                                // Created inside the main-thread runnable, so the countdown and
                                // the restore step run on the main looper.
                                final Handler handler_count_cam = new Handler();

                                // Example with countdown 3: the view shows 3, 2 and 1, one second
                                // apart. On the fourth run it shows 0, drops to -1 and is cleared
                                // at once. One second later the capture happens, about four
                                // seconds after the action fires.
                                final Runnable runnable_count_cam = new Runnable() {
                                    int time_cam = countdown;

                                    public void run() {
                                        if (time_cam < 0) {
                                            try {
                                                // The runnable does not repost in this branch, so
                                                // removing callbacks ends the countdown.
                                                handler_count_cam.removeCallbacks(this);
                                                // Captures on the main thread. captureImage hides
                                                // cameraView when done.
                                                captureImage(saveOnline);
                                                cameraTextureView.offFlash();
                                                // The photo stays for the action's duration, on
                                                // the main looper rather than a blocked thread.
                                                handler_count_cam.postDelayed(new Runnable() {
                                                    public void run() {
                                                        imagePreviewView.setImageBitmap(null);
                                                        countdownCameraView.setVisibility(View.VISIBLE);
                                                        videoContent.setVisibility(View.VISIBLE);
                                                        imageCameraFrame.setVisibility(View.GONE);
                                                    }
                                                }, (long) (durationAction * 1000));

                                            } catch (Exception err) {
                                                err.printStackTrace();
                                            }

                                        } else {
                                            countdownCameraView.setText("" + time_cam);
                                            time_cam--;
                                            handler_count_cam.postDelayed(this, 1000);
                                        }
                                        if (time_cam < 0) {
                                            countdownCameraView.setText("");
                                        }
                                    }
                                };
                                // Starts the countdown right away. Each tick reposts itself one
                                // second later.
                                handler_count_cam.post(runnable_count_cam);
                            }
                        } catch (Exception err) {
                            Log.e(TAG, "run: cameraActionRunnable", err);
                        }


                        }
                    });


            }
        };


        // Scheduled like every other action, so a resync can cancel it before it fires.
        scheduleFutureList.add(executeRunnableInPool(cameraActionRunnable, futureTime));
    }

    /**
     * Puts the texture view's bitmap into the preview, then saves the camera panel's drawing cache
     * as a JPEG named _<millis>.jpg under Pictures/<albumName>. The media scanner is notified so
     * the photo shows up in the gallery. With saveOnline 1 and a connection, it also uploads the
     * image. A gallery failure is logged and does not stop the upload.
     */
    private void captureImage(int saveOnline) {
        try {
            cameraView.setDrawingCacheEnabled(true);
            cameraView.buildDrawingCache();
            Bitmap bitmap_crop = cameraTextureView.getBitmap();

            imagePreviewView.setImageBitmap(bitmap_crop);
            imagePreviewView.setDrawingCacheEnabled(true);
            imagePreviewView.buildDrawingCache();
            Bitmap bitmap_gallery = cameraView.getDrawingCache();

            long time = System.currentTimeMillis();

            try {
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + File.separator
                        + ZenvinexActivity.albumName + File.separator), "_" + time + ".jpg");
                // mkdirs on the file path also creates a directory with the jpg's name. The exists
                // and delete steps remove that empty directory, keeping the parent folders, so
                // FileOutputStream can create the file.
                directory.mkdirs();

                if (directory.exists()) {
                    directory.delete ();
                }

                FileOutputStream fos = new FileOutputStream(directory);
                bitmap_gallery.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // Asks the media scanner to index the new file.
                zenvinexView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(directory)));
            } catch (Exception e) {
                Log.w(TAG, "captureImage: the photo was not saved to the gallery", e);
            }

            // Uploads only when asked to and when a mobile or Wi-Fi network is connected.
            if(saveOnline == 1 && getConnection()) {

            // The capacity is only a hint; the map grows to hold the four entries.
            Map<String, String> params = new HashMap<>(2);
            params.put("appId", "123");
            params.put("bundleIdentifier", context.getPackageName());
            params.put("channelId", getChannelId());
            params.put("created_at", generateTimestamp());
            // Writes files/image.jpg, replacing the previous capture each time, and returns an
            // empty path on failure. The upload task then fails to open it, and its catch handles
            // that.
            String path_name = persistImage(bitmap_gallery,"image");
            imageAsyncTask task = new imageAsyncTask(context.getResources().getString(R.string.urlSendImage), params, path_name, "image", "image.jpg");
            // The upload runs on the AsyncTask background thread, and its result is not used.
            task.execute();
           }
            cameraView.setVisibility(View.GONE);

        } catch (Exception err) {
            Log.w(TAG, "captureImage: " + err.getMessage());

        }
    }


    /**
     * Compresses at JPEG quality 100 into app-private storage. Returns the absolute path, or "" if
     * writing failed.
     */
    private String persistImage(Bitmap bitmap, String name) {
        String path = "";
        File filesDir = context.getFilesDir();
        File imageFile = new File(filesDir, name + ".jpg");

        try
        {
            OutputStream os = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();
            path = imageFile.getAbsolutePath();
        }
        catch (Exception e)
        {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
        return path;
    }

    /**
     * Sends one multipart/form-data POST: a file part read from filepath, then one text/plain part
     * per map entry. The result is the response body, or "Executed" on any failure.
     */
    private class imageAsyncTask extends AsyncTask<String, Void, String> {
        String urlTo, filepath, filefield, fileMimeType;
        Map params;

        public imageAsyncTask(String urlTo, Map<String, String> params, String filepath, String filefield, String fileMimeType) {
            this.urlTo = urlTo;
            this.filepath = filepath;
            this.filefield = filefield;
            this.fileMimeType = fileMimeType;
            this.params = params;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            String twoHyphens = "--";
            // The boundary includes the current time in ms between asterisks, so each request gets
            // its own separator.
            String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";
            String lineEnd = "\r\n";
            String result;
            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            int maxBufferSize = 1024 * 1024;

            // The last path segment is the filename sent in the part header, so
            // .../files/image.jpg is sent as image.jpg.
            String[] q = filepath.split("/");
            int idx = q.length - 1;

            try {
                File file = new File(filepath);
                FileInputStream fileInputStream = new FileInputStream(file);

                URL url = new URL(urlTo);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + filefield + "\"; filename=\""
                        + q[idx] + "\"" + lineEnd);
                outputStream.writeBytes("Content-Type: " + fileMimeType + lineEnd);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);

                outputStream.writeBytes(lineEnd);

                // The file is copied in chunks of at most 1 MiB, each sized by available(). When
                // available() reaches 0 the read returns 0 and the loop ends.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                // The line break ends the file's content before the text fields start.
                outputStream.writeBytes(lineEnd);

                // Each parameter becomes its own text part, in HashMap iteration order, which is
                // not fixed.
                Iterator<String> keys = this.params.keySet().iterator();
                while(keys.hasNext()) {
                    String key = keys.next();
                    String value = (String) this.params.get(key);

                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/plain" + lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(value);
                    outputStream.writeBytes(lineEnd);
                }

                // The closing delimiter is two hyphens, the boundary, then two more hyphens.
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                // Reading the status sends the request. Any code other than 200 throws and is
                // caught below.
                int serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                if(200 != serverResponseCode) {
                    throw new Exception("Failed to upload image:" + serverResponseCode + " " + serverResponseMessage);
                }

                InputStream responseStream = connection.getInputStream();
                // readLine drops the line breaks, so a multi-line response is logged as one joined
                // line.
                result = convertStreamToString(responseStream);
                Log.v("uploadImage", result);

                fileInputStream.close();
                responseStream.close();

                outputStream.flush();
                outputStream.close();



            } catch (Exception exception) {
                // The exception is wrapped, thrown, caught at once and printed. The result becomes
                // "Executed", so a failure returns a string rather than throwing.
                try {
                    throw new Exception(exception);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "Executed";
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }


    /**
     * Pattern for upload timestamps, the same layout the backend notifications are parsed from.
     */
    static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The current time formatted in GMT with US locale digits, for example in the form yyyy-MM-dd
     * HH:mm:ss. Sent as created_at with uploads.
     */
    static String generateTimestamp() {

        // use calendar, to get a Date object
        Calendar now = Calendar.getInstance();
        now.setTime(now.getTime());

        // prepare the output formatter
        // (US locale, GMT timezone)
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                TIMESTAMP_FORMAT, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        return dateFormat.format(now.getTime());
    }

    /**
     * Joins all lines without separators and closes the stream in finally, even after a read
     * error.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * True when either the mobile or the Wi-Fi network reports connected. Any exception while
     * checking leaves the result false.
     */
    public boolean getConnection() {

        ConnectivityManager connectivity = (ConnectivityManager) zenvinexView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo conection_3g = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo conection_wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean network_info = false;

        try {
            // A device without a mobile radio, or without Wi-Fi, has no info for that type.
            network_info = ((conection_3g != null && conection_3g.isConnected()) || (conection_wifi != null && conection_wifi.isConnected()));
        } catch (Exception e) {
        }

        return network_info;
    }



    /**
     * Returns imageDir/zenvinex.jpg in app-private storage. Any existing file is deleted, and no
     * new file is created.
     */
    private final File getOutputMediaFile() throws IOException {
        ContextWrapper cw = new ContextWrapper(zenvinexView.getContext());
        // getDir creates the app-private directory when it is absent.
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        File mypath = new File(directory, "zenvinex.jpg");
        if (mypath.exists()) {
            mypath.delete();
        }
        Log.d("A", "DIRECTORY: " + mypath.getPath());
        return mypath;
    }

   /**
    * At futureTime it replaces the overlay with one positioned button. The button is built on the
    * calling thread, captured by the runnable and configured on the main thread. No timer removes
    * it; it stays until a later overlay action or resetAllViews clears webButtonContent.
    */
   private synchronized void webButtonActions(int futureTime, final Double durationAction,final int coordinate_x,
                                               final int coordinate_y, final int button_w, final int button_h,
                                               final String title, final String target, final String colorButton, final String fontType,
                                               final String fontColor, final int borderButton, final String colorBorder,
                                               final Boolean advancedButton, final String backgroundImage) {
        Log.i(TAG, "webButtonActions: start in " + futureTime);

        final Button btnWeb = new Button(zenvinexView.getContext());

        final Runnable webButtonRunnable = new Runnable() {
            @Override
            public void run() {
                ((Activity) zenvinexView.getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Log.d(TAG, "run: ---> webButtonActions");
                            // Only one overlay exists at a time: any earlier button or text input
                            // is removed first.
                            webButtonContent.removeAllViews();
                            WindowManager wm = (WindowManager) zenvinexView.getContext().getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();

                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int height = size.y;

                            // Percentages become pixels of the display size. On a 1080-wide
                            // screen, x 10 gives a left margin of 108 and w 50 gives a width of
                            // 540.
                            Double wBtn = ((double) width / 100) * button_w;
                            Double hBtn = ((double) height / 100) * button_h;
                            Double leftBtn = ((double) width / 100) * coordinate_x;
                            Double topBtn = ((double) height / 100) * coordinate_y;

                            // The WRAP_CONTENT values are replaced right after by the explicit
                            // width and height.
                            RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rel_btn.leftMargin = leftBtn.intValue();
                            rel_btn.topMargin = topBtn.intValue();
                            rel_btn.width = wBtn.intValue();
                            rel_btn.height = hBtn.intValue();

                            btnWeb.setText("" + title);
                            // Color.parseColor throws on a malformed color. The outer catch prints
                            // it, and the button is not added.
                            btnWeb.setTextColor(Color.parseColor("" + fontColor));


                            // A background image takes precedence over colorButton, which is used
                            // only when no image is named.
                            if (!backgroundImage.contentEquals("")) {

                                Context targetContext = null;
                                try {
                                    targetContext = context.createPackageContext(context.getApplicationContext().getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                // Same naming rule as camera frames: the text before the first dot
                                // is the drawable name.
                                int positionExt = backgroundImage.indexOf(".");
                                String nameImage = backgroundImage.substring(0, positionExt);

                                Uri imgURI = Uri.parse("android.resource://" + targetContext.getPackageName() + "/drawable/" + nameImage);


                                try {

                                    Drawable drawable;

                                    InputStream inputStream = null;
                                    try {
                                        // Opens the drawable through the android.resource URI. A
                                        // missing resource gives FileNotFoundException and a null
                                        // drawable, which clears the background.
                                        inputStream = context.getContentResolver().openInputStream(imgURI);
                                        drawable = Drawable.createFromStream(inputStream, imgURI.toString());
                                        inputStream.close();
                                    } catch (FileNotFoundException e) {
                                        drawable = null;
                                    }
                                   btnWeb.setBackground(drawable);

                                } catch (Exception e) {
                                }
                            } else {
                                btnWeb.setBackgroundColor(Color.parseColor("" + colorButton));
                            }


                            btnWeb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The advanced button disables itself on the first tap, so the
                                    // callback gets target only once. A plain button opens target
                                    // as a URI with ACTION_VIEW on every tap.
                                    if (advancedButton) {
                                        btnWeb.setEnabled(false);

                                        try {
                                            interfaceAdvanceButton.newAdvancedAction(target);
                                        } catch (Exception err) {
                                            Log.i("SDK", "Not implement Advanced Button Callback");
                                        }

                                    } else {
                                        String url = target;
                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                        i.setData(Uri.parse(url));
                                        zenvinexView.getContext().startActivity(i);
                                    }
                                }
                            });

                            btnWeb.setLayoutParams(rel_btn);
                            webButtonContent.addView(btnWeb);

                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            }
        };


       scheduleFutureList.add(executeRunnableInPool(webButtonRunnable, futureTime));
    }

        /**
         * Like (typeButton 1) or share (2) button, shown at futureTime for durationAction seconds
         * and then removed. Each tap forwards target to the advanced-button callback and disables
         * the button. A like tapped offline is saved to DBLikes.
         */
        private synchronized void buttonActions(int futureTime, final Double durationAction, final int coordinate_x,
                                                final int coordinate_y, final int button_w, final int button_h,
                                                final String target, final int typeButton, final String backgroundImage) {
        Log.d(TAG, "buttonActions: start in " + futureTime);

        final Runnable likeButtonRunnable = new Runnable() {
            @Override
            public void run() {
                ((Activity) zenvinexView.getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            Log.d(TAG, "run: ---> buttonActions");
                            // Clears any other overlay first, as webButtonActions does.
                            webButtonContent.removeAllViews();
                            WindowManager wm = (WindowManager) zenvinexView.getContext().getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int height = size.y;

                            Double wBtn = ((double) width / 100) * button_w;
                            Double hBtn = ((double) height / 100) * button_h;
                            Double leftBtn = ((double) width / 100) * coordinate_x;
                            Double topBtn = ((double) height / 100) * coordinate_y;

                            RelativeLayout.LayoutParams rel_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rel_btn.leftMargin = leftBtn.intValue();
                            rel_btn.topMargin = topBtn.intValue();
                            rel_btn.width = wBtn.intValue();
                            rel_btn.height = hBtn.intValue();

                            // A new Button is made on the main thread on each run, so a
                            // rescheduled action never reuses an old view.
                            final Button btnWeb =new Button(zenvinexView.getContext());


                            if (!backgroundImage.contentEquals("")) {

                                Context targetContext = null;
                                try {
                                    targetContext = context.createPackageContext(context.getApplicationContext().getPackageName(), 0);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                int positionExt = backgroundImage.indexOf(".");
                                String nameImage = backgroundImage.substring(0, positionExt);

                                Uri imgURI = Uri.parse("android.resource://" + targetContext.getPackageName() + "/drawable/" + nameImage);


                                try {

                                    Drawable drawable;

                                    InputStream inputStream = null;
                                    try {
                                        inputStream = context.getContentResolver().openInputStream(imgURI);
                                        drawable = Drawable.createFromStream(inputStream, imgURI.toString());
                                        inputStream.close();
                                    } catch (FileNotFoundException e) {
                                        drawable = null;
                                    }
                                    btnWeb.setBackground(drawable);

                                } catch (Exception e) {
                                }
                            }


                            btnWeb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Every tap, like or share, goes to the advanced callback
                                    // first. A missing callback is only logged.
                                    try {
                                        interfaceAdvanceButton.newAdvancedAction(target);
                                    } catch (Exception err) {
                                        Log.i("SDK", "Not implement Advanced Button Callback");
                                    }

                                    btnWeb.setEnabled(false);
                                    // Offline likes store the channel, the chronometer seconds as
                                    // text and the same time in ms; 12.475 s is stored as "12.475"
                                    // and 12475.
                                    if(typeButton==1 && !getConnection()) { //se dio like y no tiene conexion
                                        double timer = getTimerFromChronometer();
                                        int millisecondVideo= (int)(timer*1000);
                                        likes.insertLike(getChannelId(),""+timer,millisecondVideo);
                                    }
                                }
                            });

                            btnWeb.setLayoutParams(rel_btn);
                            webButtonContent.addView(btnWeb);


                            // intValue truncates before the multiply, so 2.9 s gives 2000 ms and
                            // anything under 1 s gives 0.
                            final int interval = durationAction.intValue() * 1000;

                            // With the tick interval equal to the total, only onFinish matters. It
                            // runs on the main looper because the timer is created on the main
                            // thread.
                            CountDownTimer mCountDownTimer= new CountDownTimer(interval, interval) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }
                                @Override
                                public void onFinish() {
                                    try {
                                        webButtonContent.removeView(btnWeb);
                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }
                                }
                            };

                            mCountDownTimer.start();

                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            }
        };


        scheduleFutureList.add(executeRunnableInPool(likeButtonRunnable, futureTime));
    }

    /**
     * At futureTime it shows a positioned EditText, focuses it and forces the keyboard up. After
     * the duration it sends the typed text to the advanced-button callback as JSON, removes the
     * field and toggles the keyboard. fontType and border settings are accepted but not applied
     * here.
     */
    private synchronized void textInputActions(int futureTime, final Double durationAction, final int coordinate_x,
                                               final int coordinate_y, final int width_edtext, final int height_edtext,
                                               final String colorEdittext, final String fontType, final String fontColor,
                                               final int borderEditText, final String colorBorder) {

        Log.w(TAG, "textInputActions: start in " + futureTime);

        final Runnable textInputRunnable = new Runnable() {
            @Override

            public void run() {

                ((Activity) zenvinexView.getContext()).runOnUiThread(new Runnable() {
                    public void run() {

                        try {
                            Log.d(TAG, "run: textInputActions");
                            // Hides any keyboard left from an earlier input before this one
                            // replaces it.
                            hideSoftInputFromWindow();
                            webButtonContent.removeAllViews();

                            WindowManager wm = (WindowManager) zenvinexView.getContext().getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            Point size = new Point();
                            display.getSize(size);
                            int width = size.x;
                            int height = size.y;

                            Double wEditText = ((double) width / 100) * width_edtext;
                            Double hEditText = ((double) height / 100) * height_edtext;
                            Double leftEditText = ((double) width / 100) * coordinate_x;
                            Double topEditText = ((double) height / 100) * coordinate_y;

                            RelativeLayout.LayoutParams rel_edit_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rel_edit_text.leftMargin = leftEditText.intValue();
                            rel_edit_text.topMargin = topEditText.intValue();
                            rel_edit_text.width = wEditText.intValue();
                            rel_edit_text.height = hEditText.intValue();
                            final EditText textInput = new EditText(zenvinexView.getContext());
                            // Color.parseColor throws on malformed colors. The outer catch then
                            // prints the error, and no input is shown.
                            textInput.setTextColor(Color.parseColor("" + fontColor));
                            textInput.setBackgroundColor(Color.parseColor("" + colorEdittext));
                            textInput.setFocusable(true);
                            textInput.setLayoutParams(rel_edit_text);
                            webButtonContent.addView(textInput);

                            if (textInput.requestFocus()) {
                                InputMethodManager inputMethodManager = (InputMethodManager) zenvinexView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                // SHOW_FORCED brings the keyboard up without a user tap on the
                                // field.
                                inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                            }

                            // Same truncation as the like button: 4.7 s gives 4000 ms.
                            final int interval = durationAction.intValue() * 1000;

                            if (!textInput.isFocused()) {
                                textInput.requestFocus(View.FOCUS_UP);
                            }

                            CountDownTimer mCountDownTimer= new CountDownTimer(interval, interval) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }
                                @Override
                                public void onFinish() {
                                    try {

                                        // Gson turns the text into a quoted, escaped JSON string.
                                        // Typing He said "hi" sends "He said \"hi\"" as the value.
                                        String target = "{\"interactioName\":\"inputText\",\"value\":" + new Gson().toJson(textInput.getText().toString()) + "}";
                                        try {
                                            interfaceAdvanceButton.newAdvancedAction(target);
                                        } catch (Exception err) {
                                            Log.i("SDK", "Not implement Advanced Button Callback");
                                        }

                                        webButtonContent.removeView(textInput);

                                    } catch (Exception err) {
                                        err.printStackTrace();
                                        // If removal fails, the keyboard toggle below is skipped.
                                        return;
                                    }

                                    try {
                                        InputMethodManager inputMethodManager = (InputMethodManager) zenvinexView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        // Toggles the keyboard state; since it was shown when the
                                        // input appeared, this normally hides it.
                                        inputMethodManager.toggleSoftInputFromWindow(textInput.getApplicationWindowToken(),InputMethodManager.SHOW_IMPLICIT,0);
                                        textInput.requestFocus();
                                    } catch (Exception ex) {
                                        //
                                    }

                                }
                            };

                            mCountDownTimer.start();
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            }
        };


        scheduleFutureList.add(executeRunnableInPool(textInputRunnable, futureTime));
    }



    /**
     * Only logs a warning. No task is scheduled, so the delay and duration have no effect.
     */
    private synchronized void unknownActions(int futureTime, final Double durationAction) {
        Log.w(TAG, "Unknown UserAction.");
    }



    /**
     * Two paths. futureTime 0 or less goes straight to requestFutureNotification with timeUTC, as
     * for backend entries. A positive futureTime schedules requestNotification on the pool after
     * that many ms. When timeToShow is positive and no timestamp is given, timeUTC becomes now
     * plus timeToShow seconds.
     */
    private void buildNotification(int timeToShow,final int id,final int futureTime,final String message, String timeUTC) {

        if(timeToShow>0 && timeUTC==null) {
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.add(Calendar.SECOND, timeToShow);

            // Uses the device's default time zone and locale, unlike generateTimestamp, which uses
            // GMT. Example: timeToShow 60 gives the local time one minute from now.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            timeUTC = df.format(newCalendar.getTime());
        }

        Log.d(TAG, "buildNotification: "+ timeUTC +" \n start in: " + futureTime);

        // Shadows the field: the notification uses the root view's activity context.
        final Context context = zenvinexView.getContext();
        // The notification title is the app's label.
        final String title=context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        // The map travels to ZenvinexNotificationManager under these four keys. The date is null
        // when neither a timestamp nor a timeToShow was given.
        final HashMap notification = new HashMap();
        notification.put("shared.preference.zenvinex.id", id);
        notification.put("shared.preference.zenvinex.message", message);
        notification.put("shared.preference.zenvinex.title", title);
        notification.put("shared.preference.zenvinex.date", timeUTC);

        // An action that already started, such as futureTime -500, takes the immediate path rather
        // than being scheduled.
        if(futureTime<=0){
            notificationManager.requestFutureNotification(notification,timeUTC);
        }else {

            scheduleFutureList.add(executeRunnableInPool(new Runnable() {
                @Override
                public void run() {
                    notificationManager.requestNotification(notification);
                }
            }, futureTime));

        }
    }

    // Schedules the runnable on the pool after the given delay
    private ScheduledFuture executeRunnableInPool(Runnable runnable, long futureTime) {
               // A zero or negative delay makes the pool run the task as soon as a thread is free,
               // so actions already under way start at once.
               return threadPoolExecutor
                .schedule(runnable, futureTime, TimeUnit.MILLISECONDS);
    }

    /**
     * Hides the keyboard, interrupts and cancels every tracked future, and empties the executor
     * queue, which also drops any untracked pending task. It then posts resetAllViews so the
     * camera, overlays and video return to their starting state.
     */
    private void shutdownThreadsInPool() {

        hideSoftInputFromWindow();
        for (ScheduledFuture future : scheduleFutureList) {
            future.cancel(true);
        }
        scheduleFutureList.clear();



        Log.v(TAG, "shutdownThreadsInPool: queue size: "+threadPoolExecutor.getQueue().size());

        // Cancelled delayed tasks stay in a ScheduledThreadPoolExecutor queue unless
        // remove-on-cancel is set, so clearing drops them at once.
        if(threadPoolExecutor.getQueue().size() > 0) {
            threadPoolExecutor.getQueue().clear();
        }


        resetAllViews();

    }

    /**
     * Hides the soft keyboard using the focused view's window token. It falls back to a fresh View
     * when nothing has focus, and failures are only logged.
     */
    private void hideSoftInputFromWindow() {
        try {
            Activity activity= (Activity) zenvinexView.getContext();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();

            if (view == null) {
                view = new View(activity);
            }
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

        }catch (Exception err){
            Log.w(TAG, "shutdownThreadsInPool: ",err);
        }
    }

    /**
     * Posted to the main thread: reopens the back camera without flash, hides the camera panel and
     * frame, marks the camera open, clears overlays and shows the video again.
     */
    private void resetAllViews() {
        ((Activity) zenvinexView.getContext()).runOnUiThread(new Runnable() {
            public void run() {
                hideSoftInputFromWindow();
                cameraContent.removeView(cameraTextureView);
                cameraTextureView.openBack(0);
                cameraContent.addView(cameraTextureView);

                cameraView.setVisibility(View.GONE);
                imageCameraFrame.setVisibility(View.GONE);
                cameraOpened = true;
                webButtonContent.removeAllViews();
                videoContent.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * GETTERS & SETTERS & UTILS
     */

    public synchronized void setChannelId(String channel) {
        // Must run before channelId is assigned, because setVideoResource compares the new id with
        // the stored one. In the other order the ids always match and no source is ever set.
        setVideoResource(channel);
        channelId = channel;
    }

    /**
     * Synchronized so pool threads and the main thread see the latest channel.
     */
    public synchronized String getChannelId() {
        return  channelId;
    }

    /**
     * Synchronized so pool threads and the main thread see the value last stored by
     * receiveTimerFromChronometer.
     */
    public synchronized double getTimerFromChronometer() {
        return timerFromChronometer;
    }

    /**
     * Values up to 1 count as fractions and are scaled: 0.25 gives 25 and 1 gives 100. Larger
     * values are truncated percentages: 40.7 gives 40, and 1.5 gives 1. A missing or non-numeric
     * element gives 0, and negatives scale the same way (-0.2 gives -20).
     */
    private int percentOf(JsonElement jsonElement) {
        int result=0;
        if (jsonElement != null && jsonElement.isJsonPrimitive() && jsonElement.getAsJsonPrimitive().isNumber()) {
            double ret= jsonElement.getAsNumber().doubleValue();
            if(ret<=1)
                result= (int) (ret*100);
            else
                result= (int) ret;
        }

        return result;
    }

/**
 * EasyVideoPlayer callback implementations
 */

    @Override
    public void onStarted(EasyVideoPlayer player) {
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {
    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {
        // Starts playback as soon as the source is prepared, including after setVideoResource
        // loads a new channel.
        player.start();
    }

    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {
    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {
    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {
    }

    @Override
    public void onClickVideoFrame(EasyVideoPlayer player) {
    }



}
