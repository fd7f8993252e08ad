/*
 * Schedules local notifications for later or shows them at once; each notification is a Map keyed
 * by shared.preference.zenvinex names for id, title, message and date. A future one is stored
 * through ZenvinexSharedPreferences, and an alarm is set that broadcasts to NotificationsReceiver.
 * That receiver starts NotifyService to show it, and on boot it reads the stored entries back
 * through getAllNotifications and passes each to requestFutureNotification again.
 * requestNotification skips storage and alarms, and it casts the context to Activity.
 */
package com.alderia.sdkgroovidi.structure.localnotifications;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alderia.sdkgroovidi.main.ZenvinexActivity;
import com.alderia.sdkgroovidi.structure.utils.ZenvinexSharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ZenvinexNotificationManager {
    private static final String TAG = "ZenvinexNotificationManager";

    private Context context;
    private ZenvinexActivity activity;

    /**
     * The activity must be a ZenvinexActivity, or the cast throws ClassCastException.
     */
    public ZenvinexNotificationManager(Activity context){
        this.activity = (ZenvinexActivity) context;
        this.context = activity;
    }

    /**
     * Leaves activity null, so alarms use this context; requestNotification still needs this
     * context to be an Activity.
     */
    public ZenvinexNotificationManager(Context context) {
        this.context = context;
    }

    @SuppressLint("LongLogTag")
    public void requestFutureNotification(Map dataNotification, String futureTime){
        Date future = null;

        // futureTime is read in the device's default time zone.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            future = sdf.parse(futureTime);
        } catch (ParseException | NullPointerException e) {
            // A missing or malformed time schedules nothing.
            e.printStackTrace();
            return;
        }

        long futureInMillis = future.getTime();

        String notificationId = String.valueOf(dataNotification.get("shared.preference.zenvinex.id"));

        // A past time is dropped and its stored entry removed. A future time is stored, so a
        // reboot can re-arm it; an id already stored keeps its entry and the alarm set for it.
        if(futureInMillis < System.currentTimeMillis() ||
                !ZenvinexSharedPreferences.addNotificationPreference(notificationId,dataNotification,context)){
            Log.e(TAG, "requestFutureNotification: not build notification because exist previous notification["+notificationId+"] or is oldest time ["+futureTime+"]");
            if (futureInMillis < System.currentTimeMillis())
                ZenvinexSharedPreferences.removeNotificationPreference(notificationId,false,context);
        }else {

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // NotificationsReceiver reads title, message and id from these extras and passes them
            // on to NotifyService; time_stamp is sent along but is not read there.
            Intent intent = new Intent(context, NotificationsReceiver.class);
            intent.putExtra("title", String.valueOf(dataNotification.get("shared.preference.zenvinex.title")));
            intent.putExtra("message", String.valueOf(dataNotification.get("shared.preference.zenvinex.message")));
            intent.putExtra("id", String.valueOf(dataNotification.get("shared.preference.zenvinex.id")));
            intent.putExtra("time_stamp", String.valueOf(dataNotification.get("shared.preference.zenvinex.date")));

            PendingIntent pIntent = null;
            // The id is the request code, so each id gets its own PendingIntent and alarm. A stored
            // id reads back as "12.0" and gives the same code as "12".
            int requestCode = (int) Double.parseDouble(notificationId);
            // With the Activity constructor the PendingIntent is built on the activity's base
            // context, otherwise on the stored context.
            if(activity != null)
                pIntent = PendingIntent.getBroadcast(activity.getBaseContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            else
                pIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the alarm is due.
            // A later call with the same request code replaces this alarm, because
            // FLAG_UPDATE_CURRENT returns the matching PendingIntent.
            am.set(AlarmManager.RTC_WAKEUP , futureInMillis , pIntent);
        }

    }

    /**
     * Shows the notification now, with no storage or alarm. The context must be an Activity, or
     * the cast below throws. The id must be stored as an Integer, because the (int) casts unbox it
     * and a Double throws ClassCastException.
     */
    public void requestNotification(Map dataNotification){
        String packageName = context.getPackageName();
        Context context2 = ((Activity)context).getApplicationContext();
        PackageManager pm = context2.getPackageManager();
        Intent intentOpen = null;
        if (pm != null) {
            try {
                intentOpen = pm.getLaunchIntentForPackage(packageName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context2);

        // The id is also the request code, so each id gets its own tap intent, and FLAG_ONE_SHOT
        // lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) dataNotification.get("shared.preference.zenvinex.id"), intentOpen, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);

        builder.setContentTitle((String) dataNotification.get("shared.preference.zenvinex.title"));
        builder.setContentText((String) dataNotification.get("shared.preference.zenvinex.message"));
        builder.setSmallIcon(android.R.drawable.ic_menu_info_details);
        // Unlike the notification from NotifyService, this one stays after it is tapped.
        builder.setAutoCancel(false);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under the id keeps notifications with different ids side by side, while a
        // repeated id replaces the earlier one.
        manager.notify((int) dataNotification.get("shared.preference.zenvinex.id"), builder.build());
    }

    /**
     * Reads straight from ZenvinexSharedPreferences; nothing is cached here.
     */
    public HashMap<String,Map> getAllNotifications(){
        return ZenvinexSharedPreferences.getAllNotifications(context);
    }
}
