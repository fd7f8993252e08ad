/*
 * Keeps notification records as one JSON map, keyed by notification ID, inside a private
 * SharedPreferences file. Every read deserializes the whole map and every write serializes and
 * commits the whole map again, so each change rewrites all records. All methods are static and
 * synchronized on the class, so calls from different threads of one process run one at a time.
 * Adding a record first purges every record whose stored date lies in the past.
 */
package com.alderia.sdkgroovidi.structure.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ZenvinexSharedPreferences {

    private ZenvinexSharedPreferences() {
    }

    /**
     * Opens the private file named by SHARED_PREFERENCE_ZENVINEX; the other methods reach the
     * store only through here.
     */
    private synchronized static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFERENCE_ZENVINEX,
                Context.MODE_PRIVATE);
    }

    private synchronized static void saveSharedPreferences(HashMap preferences, Context context) {
        Gson gson = new Gson();
        String jsonAccosiate = gson.toJson(preferences);

        SharedPreferences shared = getSharedPreferences(context);
        // commit() writes synchronously, so a following getPreferences call reads the updated
        // JSON.
        shared.edit().putString(Constants.SHARED_PREFERENCE_ZENVINEX_NOTIFICATIONS, jsonAccosiate)
                .commit();
    }

    /**
     * The TypeToken carries the generic map type to Gson; inner records come back as plain maps,
     * not as any custom class.
     */
    private final static Type typeHashMap = new TypeToken<HashMap<String, Object>>() {
    }.getType();

    private synchronized static HashMap<String, Map> getPreferences(Context context) {
        String associated = getSharedPreferences(context)
                .getString(Constants.SHARED_PREFERENCE_ZENVINEX_NOTIFICATIONS, null);

        // Null means nothing has been stored yet; returning an empty mutable map lets callers put
        // and save without a null check.
        if (associated != null) {

            Gson gson = new Gson();
            return gson.fromJson(associated, typeHashMap);
        } else {
            return new HashMap<String, Map>();
        }
    }

    public synchronized static boolean addNotificationPreference(String notificationID,
                                                                 Map notificationPreference, Context context) {

        // Purging runs before the duplicate check, so an expired record with the same ID is
        // dropped first and the new record is accepted under that ID.
        clearOldestNotifications(context);
        HashMap<String, Map> notifications = getPreferences(context);

        // A live duplicate returns false and leaves the stored record unchanged.
        if (notifications.containsKey(notificationID)) {
            return false;
        } else {
            notifications.put(notificationID, notificationPreference);
            saveSharedPreferences(notifications, context);
            return true;
        }
    }

    public synchronized static void removeNotificationPreference(String notificationID,
                                                                 boolean deleteAll, Context context) {
        // With deleteAll the ID is ignored and every key in the file is erased.
        if (deleteAll) {
            SharedPreferences shared = getSharedPreferences(context);
            shared.edit().clear().commit();
        } else {
            HashMap<String, Map> notifications = getPreferences(context);
            notifications.remove(notificationID);
            saveSharedPreferences(notifications, context);
        }
    }

    public synchronized static Map getNotificationPreference(String notificationID, Context context) {
        HashMap<String, Map> notifications = getPreferences(context);

        // An unknown ID yields a new empty map rather than null.
        if (notifications.containsKey(notificationID)) {
            return notifications.get(notificationID);
        } else {
            return new HashMap();
        }
    }

    public synchronized static HashMap<String, Map> getAllNotifications(Context context) {
        return getPreferences(context);
    }

    public synchronized static void clearOldestNotifications(Context context) {
        HashMap<String, Map> notifications = getAllNotifications(context);

        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Collection<Map> notificationsCollection = notifications.values();
        Iterator<Map> iterator = notificationsCollection.iterator();
        while (iterator.hasNext()) {
            Map notification = iterator.next();
            Object object = notification.get(Constants.SHARED_PREFERENCE_ZENVINEX_DATE);
            // An absent date becomes the string "null", which fails to parse, so that record is
            // kept.
            String dateStr = String.valueOf(object);

            long notificationTime = 0;
            try {
                Date date = formatter.parse(dateStr);
                notificationTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }

            // A record whose time equals the current millisecond survives; only strictly earlier
            // times are removed.
            if (notificationTime < System.currentTimeMillis()) {
                // removing through the iterator drops the expired entry from the map itself
                iterator.remove();
            }
        }

        // The map is saved even when nothing was removed.
        saveSharedPreferences(notifications, context);
    }
}
