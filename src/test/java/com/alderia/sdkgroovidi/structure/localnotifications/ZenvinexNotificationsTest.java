/*
 * Schedules local notifications through the manager and through the stored preference list, and
 * follows an alarm until its notification is shown. A request with a date sets an alarm and stores
 * the entry, while one without a date does neither. The alarm's intent goes to
 * NotificationsReceiver, which starts NotifyService, whose handling posts the notification. Adding
 * entries drops past ones and refuses a duplicate key, and a boot broadcast re-arms an alarm for
 * each stored entry.
 */
package com.alderia.sdkgroovidi.structure.localnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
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
public class ZenvinexNotificationsTest {

    private Application application;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds an entry under the keys the preferences store reads, with the id as an Integer and
     * the date as text in year-month-day hour:minute:second form, which may be null.
     */
    private static Map<String, Object> entry(int id, String message, String date) {
        Map<String, Object> notification = new HashMap<>();
        notification.put("shared.preference.zenvinex.id", id);
        notification.put("shared.preference.zenvinex.title", "Sensation");
        notification.put("shared.preference.zenvinex.message", message);
        notification.put("shared.preference.zenvinex.date", date);
        return notification;
    }

    @Test
    public void aScheduledNotificationIsStoredFiresAndIsShown() {
        ZenvinexNotificationManager manager = new ZenvinexNotificationManager(application);
        manager.requestFutureNotification(entry(1602, "One hour to go", "2030-07-08 21:59:00"), "2030-07-08 21:59:00");
        manager.requestFutureNotification(entry(1603, "Doors open", "2030-07-08 22:30:00"), "2030-07-08 22:30:00");
        // The entry without a date is neither armed nor stored, which is why both counts below are
        // 2 and not 3.
        manager.requestFutureNotification(entry(1604, "No time", null), null);
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(2, ZenvinexSharedPreferences.getAllNotifications(application).size());
        // The next scheduled alarm is the earlier one, "One hour to go", and its saved intent is
        // what the alarm would deliver.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();

        new NotificationsReceiver().onReceive(application, fired);
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(NotifyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(NotifyService.class, service).create().get().onHandleIntent(service);

        NotificationManager shown = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shown notification is looked up under the id the service posts with, not under the
        // entry's 1602.
        assertEquals("One hour to go", shadowOf(shadowOf(shown).getNotification(2097152)).getContentText().toString());
    }

    @Test
    public void expiredEntriesArePurgedAndBootReArmsTheFutureOnes() {
        ZenvinexSharedPreferences.addNotificationPreference("1", entry(1, "later", "2031-01-02 10:00:00"), application);
        ZenvinexSharedPreferences.addNotificationPreference("2", entry(2, "earliest", "2031-01-01 10:00:00"), application);
        ZenvinexSharedPreferences.addNotificationPreference("3", entry(3, "past", "2017-01-01 10:00:00"), application);
        // Adding under a key that already exists returns false, and the earlier entry stays.
        assertFalse(ZenvinexSharedPreferences.addNotificationPreference("2", entry(2, "again", "2031-01-01 11:00:00"), application));
        // The past entry is gone before any boot, so the purge happens when entries are added.
        assertFalse(ZenvinexSharedPreferences.getAllNotifications(application).containsKey("3"));

        new NotificationsReceiver().onReceive(application, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(2, alarms.getScheduledAlarms().size());
        // The earliest date comes first even though it was added second, so alarms follow time,
        // not insertion order.
        assertEquals("earliest", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("message"));
        assertEquals(2, ZenvinexSharedPreferences.getAllNotifications(application).size());
    }
}
