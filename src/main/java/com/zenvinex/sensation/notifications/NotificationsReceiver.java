package com.zenvinex.sensation.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alderia.sdkgroovidi.structure.utils.ZenvinexSharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives both the scheduled alarm broadcasts and the boot broadcast.
 */
public class NotificationsReceiver extends BroadcastReceiver {

    private final String TAG = "NotificationsReceiver";
    private NotificationManager notificationManager;

    public NotificationsReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (notificationManager == null) {
            // Built from the broadcast context, so its activity is null.
            notificationManager = new NotificationManager(context);
        }
        Bundle extras = intent.getExtras();
        /** PARA REINICIAR EL DISPOSITIVO */
        Log.e(TAG, "onReceive: " + intent.getAction());
        // Any action other than boot, including the message-named alarm actions, shows a
        // notification with caller "normal".
        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            validateNotifications(context);
        } else {
            startService(extras.getString("id"), extras.getString("title"), extras.getString("message"), "normal", context);
        }
    }

    private void validateNotifications(Context context) {
        HashMap<String, Map> notifications = notificationManager.getAllNotifications();
        Map queueNotification = null;
        long timestamp = 0;
        long timestampCompare;
        long actualTime;
        Log.e(TAG, "validateNotifications: pending notifications "+notifications.size());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time="";
        // Entries whose date fails to parse are skipped and left in preferences.
        for (Map value : notifications.values()) {
            String dateTime = String.valueOf(value.get(NotificationManager.SHARED_PREFERENCE_ZENVINEX_DATE));

            try {
                timestampCompare = sdf.parse(dateTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                Log.i(TAG, "validateNotifications: parse error "+e.getMessage());
                continue;
            }

            actualTime = System.currentTimeMillis();

            // Expired entries are deleted from preferences rather than shown late.
            if (timestampCompare < actualTime) {
                ZenvinexSharedPreferences.removeNotificationPreference(String.valueOf(value.get(NotificationManager.SHARED_PREFERENCE_ZENVINEX_ID)), false, context);
                continue;
            }

            // A timestamp of 0 means no candidate yet; the loop keeps the earliest future entry.
            if (timestamp == 0) {
                timestamp = timestampCompare;
                queueNotification = value;
                time = dateTime;
                continue;
            }

            if (timestamp > timestampCompare) {
                timestamp = timestampCompare;
                queueNotification = value;
                time = dateTime;
            }

        }

        if (queueNotification != null) {
            // Only the earliest entry is re-armed. It is removed first because
            // requestFutureNotification drops a notification whose id addNotificationPreference
            // reports as already present.
            ZenvinexSharedPreferences.removeNotificationPreference(String.valueOf(queueNotification.get(NotificationManager.SHARED_PREFERENCE_ZENVINEX_ID)), false, context);
            notificationManager.requestFutureNotification(queueNotification, time);
        }
    }

    private void startService(String id, String title, String message, String caller, Context context) {
        Intent serviceIntent = new Intent(context, NotifyService.class);
        serviceIntent.putExtra("caller", caller);
        serviceIntent.putExtra("title", title);
        serviceIntent.putExtra("message", message);
        serviceIntent.putExtra("id", id);
        context.startService(serviceIntent);
    }
}
