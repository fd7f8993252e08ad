/*
 * Receives both the alarm broadcasts that NotificationManager sets and the boot-completed
 * broadcast. On boot it walks every stored notification, drops those whose time has passed, and
 * sets a new alarm for the rest through a NotificationManager built from the receiving context. On
 * any other action it copies title, message and id from the extras into a start request for
 * NotifyService.
 */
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

public class NotificationsReceiver extends BroadcastReceiver {

    private final String TAG = "NotificationsReceiver";
    private NotificationManager notificationManager;

    public NotificationsReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Created lazily with the Context constructor, so its activity stays null.
        if (notificationManager == null) {
            notificationManager = new NotificationManager(context);
        }
        Bundle extras = intent.getExtras();
        /** PARA REINICIAR EL DISPOSITIVO */
        Log.e(TAG, "onReceive: " + intent.getAction());
        // Alarm intents carry the message text as their action, so only the boot action is matched
        // here, ignoring case.
        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
            validateNotifications(context);
        } else {
            // Caller "normal" is not the value NotifyService skips, so the service goes on to post
            // the notification.
            startService(extras.getString("id"), extras.getString("title"), extras.getString("message"), "normal", context);
        }
    }

    private void validateNotifications(Context context) {
        HashMap<String, Map> notifications = notificationManager.getAllNotifications();
        long timestampCompare;
        long actualTime;
        Log.e(TAG, "validateNotifications: pending notifications "+notifications.size());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Map value : notifications.values()) {
            String dateTime = String.valueOf(value.get(NotificationManager.SHARED_PREFERENCE_ZENVINEX_DATE));

            try {
                // No time zone is set on this format, so the timestamp is read in the device's
                // default zone.
                timestampCompare = sdf.parse(dateTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                Log.i(TAG, "validateNotifications: parse error "+e.getMessage());
                // An unreadable date skips the entry and leaves it in storage.
                continue;
            }

            actualTime = System.currentTimeMillis();

            // Entries already due are deleted from storage and get no alarm.
            if (timestampCompare < actualTime) {
                ZenvinexSharedPreferences.removeNotificationPreference(String.valueOf(value.get(NotificationManager.SHARED_PREFERENCE_ZENVINEX_ID)), false, context);
                continue;
            }

            // Every future entry is re-armed; each message has its own alarm. It is removed first
            // because requestFutureNotification drops a notification whose id
            // addNotificationPreference reports as already present. A stored id reads back as a
            // Double, so it is made whole again to keep its key.
            value.put(NotificationManager.SHARED_PREFERENCE_ZENVINEX_ID, ((Number) value.get(NotificationManager.SHARED_PREFERENCE_ZENVINEX_ID)).intValue());
            ZenvinexSharedPreferences.removeNotificationPreference(String.valueOf(value.get(NotificationManager.SHARED_PREFERENCE_ZENVINEX_ID)), false, context);
            notificationManager.requestFutureNotification(value, dateTime);
        }
    }

    private void startService(String id, String title, String message, String caller, Context context) {
        // The extras are the strings NotifyService reads back under the same keys.
        Intent serviceIntent = new Intent(context, NotifyService.class);
        serviceIntent.putExtra("caller", caller);
        serviceIntent.putExtra("title", title);
        serviceIntent.putExtra("message", message);
        serviceIntent.putExtra("id", id);
        context.startService(serviceIntent);
    }
}
