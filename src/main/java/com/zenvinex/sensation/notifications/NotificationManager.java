/*
 * Schedules local notifications for the app, either as a wall-clock alarm that later fires
 * NotificationsReceiver or as a delayed task on an in-process thread pool. buildNotification turns
 * a relative delay into a GMT+2 timestamp string. It packs id, message, a fixed title and that
 * timestamp into a map, then either hands the map straight to requestFutureNotification or runs
 * the inherited requestNotification after futureTime milliseconds. requestFutureNotification
 * parses the timestamp back, stores the map through ZenvinexSharedPreferences and sets an
 * AlarmManager alarm carrying the fields as string extras. NotificationsReceiver reads the same
 * map keys back when it re-arms alarms after boot.
 */
package com.zenvinex.sensation.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alderia.sdkgroovidi.structure.localnotifications.ZenvinexNotificationManager;
import com.alderia.sdkgroovidi.structure.utils.ZenvinexSharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NotificationManager extends ZenvinexNotificationManager {

    /**
     * Map keys shared with NotificationsReceiver; the values stored under them also become the
     * alarm intent's extras.
     */
    public static final String SHARED_PREFERENCE_ZENVINEX_ID = "shared.preference.zenvinex.id";
    public static final String SHARED_PREFERENCE_ZENVINEX_DATE = "shared.preference.zenvinex.date";
    public static final String SHARED_PREFERENCE_ZENVINEX_MESSAGE = "shared.preference.zenvinex.message";
    public static final String SHARED_PREFERENCE_ZENVINEX_TILE = "shared.preference.zenvinex.title";

    /**
     * Thread count for the pool that runs delayed requestNotification calls.
     */
    private final int CORE_POOL_SIZE = 5;
    private static final String TAG = "NotificationManager";

    /**
     * Holds the ScheduledFuture of each task that buildNotification queues when futureTime is
     * positive.
     */
    private ConcurrentLinkedQueue<ScheduledFuture> scheduleFutureList = new ConcurrentLinkedQueue<>();
    private ScheduledThreadPoolExecutor threadPoolExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(CORE_POOL_SIZE);

    private Activity activity;
    private Context context;

    /**
     * Keeps the activity as well, so requestFutureNotification builds its PendingIntent from the
     * activity's base context.
     */
    public NotificationManager(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity.getBaseContext();
    }


    /**
     * Leaves activity null; NotificationsReceiver uses this form, and requestFutureNotification
     * then builds its PendingIntent from the given context.
     */
    public NotificationManager(Context context) {
        super(context);
        this.context = context;
    }


    //Crear notificación simple en una actividad
    public void buildNotification(Activity activity,int id, String message,String timeUTC) {
        // With timeToShow and futureTime both 0, timeUTC is used as given and the alarm is
        // requested at once.
        buildNotification(activity, 0,id, 0, message, timeUTC);
    }

    //Si timeUTC es distinto de null, timeToShow se ignora
    //timeToShow en segundos, futureTime en milisegundos
    public void buildNotification(Activity activity,int timeToShow, int id, int futureTime, String message,String timeUTC) {

        // Example: timeToShow 90 at 10:00:00 in GMT+2 gives a string ending in 10:01:30.
        // requestFutureNotification parses it in the same zone, so the round trip keeps the
        // instant.
        if (timeToShow > 0 && timeUTC == null) {
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+2:00"));
            calendar.add(Calendar.SECOND, timeToShow);
            //Crear timestamp
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(calendar.getTimeZone());
            timeUTC = sdf.format(calendar.getTime());
        }

        // The id goes in as a boxed Integer, so String.valueOf later yields "5" rather than "5.0".
        final Map notification = new HashMap<>();
        notification.put(SHARED_PREFERENCE_ZENVINEX_ID, id);
        notification.put(SHARED_PREFERENCE_ZENVINEX_MESSAGE, message);
        notification.put(SHARED_PREFERENCE_ZENVINEX_TILE, "Sensation: The Final");
        notification.put(SHARED_PREFERENCE_ZENVINEX_DATE, timeUTC);

        // A positive futureTime skips the alarm path and runs the superclass requestNotification
        // in this process after that many milliseconds.
        if (futureTime <= 0) {
            requestFutureNotification(notification, timeUTC);
        } else {
            scheduleFutureList.add(executeRunnableInPool(new Runnable() {
                @Override
                public void run() {
                    requestNotification(notification);
                }
            }, futureTime));
        }
    }

    //Agregar nueva notificación en servicio
    @Override
    public void requestFutureNotification(Map notification, String timeUTC) {

        SimpleDateFormat dfgmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date xDate = null;
        try {
            dfgmt.setTimeZone(TimeZone.getTimeZone("GMT+2:00"));
            xDate = dfgmt.parse(timeUTC);
            Log.d(TAG, "Scheduling notification for: "+xDate.toString());
        } catch (ParseException | NullPointerException e) {
            // A missing or malformed time schedules nothing.
            e.printStackTrace();
            return;
        }
        // Epoch milliseconds, the unit both currentTimeMillis and AlarmManager.set use.
        long timeInMillis = xDate.getTime();
        String id = String.valueOf(notification.get(SHARED_PREFERENCE_ZENVINEX_ID));

        // Past times and refused stores share one branch, and that branch also removes the stored
        // entry for this id.
        if (timeInMillis < System.currentTimeMillis() || !ZenvinexSharedPreferences.addNotificationPreference(id, notification, context)) {
            //not build notification because exist previous notification or is oldest time
	                Log.e(TAG, "requestFutureNotification: not build notification because exist previous notification["+id+"] or is oldest time ["+timeUTC+"]");
                 ZenvinexSharedPreferences.removeNotificationPreference(id, false, context);
        } else {
                Intent notificationIntent = new Intent(context, NotificationsReceiver.class);
                // The message becomes the intent action. With request code 0 and the same receiver
                // class, intent equality depends on the action, so two notifications with the same
                // message share one PendingIntent. FLAG_UPDATE_CURRENT swaps in the newer extras,
                // and the newer alarm replaces the older one.
                notificationIntent.setAction(String.valueOf(notification.get(SHARED_PREFERENCE_ZENVINEX_MESSAGE)));
                notificationIntent.putExtra("title", String.valueOf(notification.get(SHARED_PREFERENCE_ZENVINEX_TILE)));
                notificationIntent.putExtra("message", String.valueOf(notification.get(SHARED_PREFERENCE_ZENVINEX_MESSAGE)));
                // Every extra is a String; NotifyService reads them with getString and parses the
                // id back to an int.
                notificationIntent.putExtra("id", String.valueOf(notification.get(SHARED_PREFERENCE_ZENVINEX_ID)));
                notificationIntent.putExtra("time_stamp", String.valueOf(notification.get(SHARED_PREFERENCE_ZENVINEX_DATE)));

                PendingIntent pendingNotificationIntent;
                if (activity!=null){
                    pendingNotificationIntent = PendingIntent.getBroadcast(activity.getBaseContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }else{
                    pendingNotificationIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                 AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                 // RTC_WAKEUP wakes the device if it is asleep, so the broadcast is delivered at
                 // the set time.
                 alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingNotificationIntent);
        }
    }

    /**
     * Runs the task once after the delay on the five-thread pool; the returned future allows
     * cancelling it.
     */
    private ScheduledFuture executeRunnableInPool (final Runnable runnable, final long delayInMilliseconds) {
        return threadPoolExecutor.schedule(runnable,delayInMilliseconds,TimeUnit.MILLISECONDS);
    }
}
