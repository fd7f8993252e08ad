package com.alderia.sdkgroovidi.structure.localnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alderia.sdkgroovidi.structure.utils.ZenvinexSharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles both boot completion and the alarms set by ZenvinexNotificationManager.
 */
public class NotificationsReceiver extends BroadcastReceiver {
    private final String TAG ="NotificationsReceiver";
    private ZenvinexNotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(notificationManager == null){
            notificationManager = new ZenvinexNotificationManager(context);
        }
        Bundle dataIntent = intent.getExtras();
        Log.e(TAG, "onReceive: "+intent.getAction() );
        // Alarms do not survive a reboot, so stored notifications are rescheduled here.
        if(intent.getAction()!=null && intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")){
            validateNotifications(context);
        }
        else {
            // Any other intent is treated as a fired alarm and needs id, title and message extras.
            startService(dataIntent.getString("id"), dataIntent.getString("title"), dataIntent.getString("message"), "normal", context);
        }

    }

    private void validateNotifications(Context context){
        HashMap<String,Map> notifications = notificationManager.getAllNotifications();
        Log.e("NotificationsReceiver", "validateNotifications: pending notifications " + notifications.size());
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Removes entries whose time has passed and re-arms the future ones. Entries with an
        // unparsable date stay stored.
        for(Map notification: notifications.values()){
            String timeString = String.valueOf(notification.get("shared.preference.zenvinex.date"));
            long timeLong = 0;
            try {
                timeLong = sdf.parse(timeString).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                Log.i(TAG, "validateNotifications: parse error "+e.getMessage());
                continue;
            }
            if(timeLong < System.currentTimeMillis()){
                ZenvinexSharedPreferences.removeNotificationPreference(String.valueOf(notification.get("shared.preference.zenvinex.id")),false,context);
            }else {
                // Each id has its own alarm, so every future entry is re-armed. It is removed
                // first, and requestFutureNotification stores it again. A stored id reads back as
                // a Double, so it is made whole again to keep its key.
                notification.put("shared.preference.zenvinex.id", ((Number) notification.get("shared.preference.zenvinex.id")).intValue());
                ZenvinexSharedPreferences.removeNotificationPreference(String.valueOf(notification.get("shared.preference.zenvinex.id")),false,context);
                notificationManager.requestFutureNotification(notification,timeString);
            }
        }
    }

    private void startService(String dataIntent, String title, String message, String caller, Context context) {
        Intent i = new Intent(context, NotifyService.class);
        // NotifyService shows a notification for any caller except "RebootReceiver".
        i.putExtra("caller",caller);
        i.putExtra("title",title);
        i.putExtra("message",message);
        i.putExtra("id",dataIntent);
        context.startService(i);
    }
}
