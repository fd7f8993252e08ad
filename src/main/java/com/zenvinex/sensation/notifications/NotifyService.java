/*
 * Handles each start request from NotificationsReceiver on the IntentService worker thread, one at
 * a time. Unless the caller is "RebootReceiver", it reads title, message and id from the extras
 * and deletes the stored entry for that id. It then posts a status-bar notification that opens the
 * app's launch activity when tapped.
 */
package com.zenvinex.sensation.notifications;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alderia.sdkgroovidi.structure.utils.Constants;
import com.alderia.sdkgroovidi.structure.utils.ZenvinexSharedPreferences;

public class NotifyService extends IntentService {
    public Context context;
    private final String TAG = "NotifyService";

    public NotifyService() {
        // The name passed to super labels the worker thread.
        super("ReminderService");
        this.context = this;

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG,"onHandleIntent: ");
        String caller;
        String titulo;
        String mensaje;
        String id;
        String packageName = null;

        caller = intent.getExtras().getString("caller");
        //Verifica si viene desde el boot
        if (caller.contentEquals("RebootReceiver")) {
            ///Proceso si viene desde el reinicio del telefono
        } else {
            ///Proceso normal
            Bundle extras = intent.getExtras();
            titulo = "";
            mensaje = "";
            // Defaults if the intent has no extras; neither parse below accepts a single-space id.
            id = " ";
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    Log.d(TAG, String.format("%s %s (%s)", key, value.toString(), value.getClass().getName()));
                }
                titulo = extras.getString("title");
                mensaje = extras.getString("message");
                id = extras.getString("id");
            }
            int idInteger;
            // Example: "7.0" is read as a double and truncated to 7, while "7" goes through
            // parseInt. Both yield the key "7", matching the String.valueOf of the Integer id that
            // NotificationManager stored.
            if (id.indexOf(".") >= 0) {
                idInteger = (int) Double.parseDouble(id);
            } else {
                idInteger = Integer.parseInt(id);
            }
            ZenvinexSharedPreferences.removeNotificationPreference(String.valueOf(idInteger), false, getApplicationContext());
            // Obtenemos el nombre del paquete para abrir la aplicación luego
            packageName = this.context.getPackageName();
            Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            Intent intentOpen = null;
            if (pm != null)
                try {
                    intentOpen = pm.getLaunchIntentForPackage(packageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // If no launch intent is found, intentOpen stays null. FLAG_ONE_SHOT lets this
            // PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentOpen, PendingIntent.FLAG_ONE_SHOT);

            Log.w(TAG, "NOTIFICATION: Setting vibrator");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setContentIntent(pendingIntent);
            builder.setContentTitle(titulo);
            builder.setContentText(mensaje);
            // Pattern: no delay, then 1500 ms of vibration.
            builder.setVibrate(new long[]{0, 1500});
            // Tapping the notification dismisses it.
            builder.setAutoCancel(true);
            builder.setSmallIcon(android.R.drawable.ic_menu_info_details);

            android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notification uses the same Constants.NOTIFICATION_ID, so a newer one replaces
            // the one already shown.
            notificationManager.notify(Constants.NOTIFICATION_ID, builder.build());
        }
    }
}
