/*
 * IntentService that shows a local notification for each intent NotificationsReceiver forwards,
 * working on its worker thread. It reads title, message and id from the extras. It then drops the
 * stored entry for that id, so a reboot does not re-arm it. Finally it posts a notification that
 * opens the app's launch activity when tapped.
 */
package com.alderia.sdkgroovidi.structure.localnotifications;

import android.app.IntentService;
import android.app.NotificationManager;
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

    private final String TAG ="NotifyService";
    /**
     * Holds the service itself and is used only to get the package name.
     */
    public Context context = this;

    public NotifyService() {
        super("ReminderService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent: ");
        // The caller extra is required: an intent without extras, or without this extra, throws
        // here. A caller of RebootReceiver skips all work, while NotificationsReceiver sends
        // normal.
        String intentType = intent.getExtras().getString("caller");
        if (!intentType.contentEquals("RebootReceiver")) {
            Bundle bundle = intent.getExtras();
            String titulo = "";
            String mensaje = "";
            String id = " ";
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Object value = bundle.get(key);
                    Log.d(TAG, String.format("%s %s (%s)", key,
                            value.toString(), value.getClass().getName()));
                }
                titulo = bundle.getString("title");
                mensaje = bundle.getString("message");
                id = bundle.getString("id");
            }

            int idInteger = 0;


            // Stored ids can come back as text such as 12.0, which goes through Double and
            // truncates to 12; plain 12 parses directly.
            if (id.indexOf(".") >= 0)
                idInteger = (int) Double.parseDouble(id);
            else
                idInteger = Integer.parseInt(id);

            ZenvinexSharedPreferences.removeNotificationPreference(String.valueOf(idInteger),false,getApplicationContext());

            String packageName = this.context.getPackageName();
            Context context = getApplicationContext();
            PackageManager pm = context.getPackageManager();
            Intent intentOpen = null;
            if (pm != null) {
                try {
                    // intentOpen stays null if the package has no launch activity or if the lookup
                    // throws.
                    intentOpen = pm.getLaunchIntentForPackage(packageName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            // Uses request code 0 with FLAG_ONE_SHOT, so the tap intent can fire once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentOpen, PendingIntent.FLAG_ONE_SHOT);
            builder.setContentIntent(pendingIntent);

            builder.setContentTitle(titulo);
            builder.setContentText(mensaje);
            // Tapping the notification also dismisses it.
            builder.setAutoCancel(true);
            builder.setSmallIcon(android.R.drawable.ic_menu_info_details);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A fixed id, so each new notification replaces the one shown before.
            manager.notify(Constants.NOTIFICATION_ID, builder.build());
        }
    }
}
