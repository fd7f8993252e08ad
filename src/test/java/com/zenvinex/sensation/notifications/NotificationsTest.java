/*
 * Checks the notification flow end to end under Robolectric. Scheduling stores an entry in
 * ZenvinexSharedPreferences and sets an AlarmManager alarm. The alarm's saved intent is handed to
 * NotificationsReceiver, which starts NotifyService. The service posts the notification and clears
 * the stored entry. A past or null date must schedule nothing, and a boot broadcast must set
 * alarms again for the stored entries, all read through the shadow AlarmManager captured in setUp.
 */
package com.zenvinex.sensation.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.alderia.sdkgroovidi.structure.utils.ZenvinexSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Application application;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        // The shadow records alarms instead of setting them, so tests can read each trigger time
        // and pending intent.
        alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds a map keyed by the NotificationManager constants, the shape the boot test seeds into
     * preferences; the title is fixed because no test checks it.
     */
    private static Map<String, Object> entry(int id, String message, String date) {
        Map<String, Object> notification = new HashMap<>();
        notification.put(NotificationManager.SHARED_PREFERENCE_ZENVINEX_ID, id);
        notification.put(NotificationManager.SHARED_PREFERENCE_ZENVINEX_MESSAGE, message);
        notification.put(NotificationManager.SHARED_PREFERENCE_ZENVINEX_TILE, "Sensation: The Final");
        notification.put(NotificationManager.SHARED_PREFERENCE_ZENVINEX_DATE, date);
        return notification;
    }

    @Test
    public void aNotificationIsScheduledFiredAndShown() {
        long now = System.currentTimeMillis();
        new NotificationManager(application).buildNotification(null, 60, 5, 0, "The show starts", null);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm should fall 60000 ms after the clock read taken before the call; the 2000 ms
        // slack absorbs the time the call itself takes.
        assertTrue(Math.abs(alarm.triggerAtTime - (now + 60000)) < 2000);
        // The entry is stored under its id written as a string key.
        assertTrue(ZenvinexSharedPreferences.getAllNotifications(application).containsKey("5"));

        // The pending intent's saved intent is what the alarm would deliver, so passing it to the
        // receiver replays the alarm firing.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationsReceiver().onReceive(application, fired);
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());

        // Robolectric records started services without running them, so the service is built and
        // its handler called directly with the same intent.
        Robolectric.buildIntentService(NotifyService.class, service).create().get().onHandleIntent(service);
        android.app.NotificationManager shown = (android.app.NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(shown).getNotification(2097152);
        assertEquals("The show starts", shadowOf(notification).getContentText().toString());
        // Showing the notification must also remove its stored entry.
        assertTrue(ZenvinexSharedPreferences.getAllNotifications(application).isEmpty());
    }

    @Test
    public void aPastDateOrNoDateIsDropped() {
        // One date already in the past and one null date; neither may set an alarm or leave an
        // entry behind.
        new NotificationManager(application).buildNotification(null, 7, "Too late", "2017-07-08 22:59:00");
        new NotificationManager(application).buildNotification(null, 8, "No time", null);
        assertNull(alarms.getNextScheduledAlarm());
        assertTrue(ZenvinexSharedPreferences.getAllNotifications(application).isEmpty());
    }

    @Test
    public void bootReArmsEveryFutureNotification() {
        // Both dates lie in the future, so the boot broadcast should set an alarm for each; the
        // test expects the entry with the earlier time as the next alarm.
        ZenvinexSharedPreferences.addNotificationPreference("21", entry(21, "later", "2031-01-01 10:00:00"), application);
        ZenvinexSharedPreferences.addNotificationPreference("20", entry(20, "earliest", "2031-01-01 09:00:00"), application);

        new NotificationsReceiver().onReceive(application, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals("earliest", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("message"));
        // Setting the alarms again on boot keeps the stored entries rather than consuming them.
        assertEquals(2, ZenvinexSharedPreferences.getAllNotifications(application).size());
    }
}
