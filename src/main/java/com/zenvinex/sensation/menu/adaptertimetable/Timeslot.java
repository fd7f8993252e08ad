/*
 * Holds one timetable slot as a "HH:MM - HH:MM" time string and a name, and decides once, in the
 * constructor, whether the slot is on now. The constructor sets both fields before calling
 * isPlaying, which reads them; later setTime calls do not recompute current, though setCurrent can
 * override it.
 */
package com.zenvinex.sensation.menu.adaptertimetable;

import android.util.Log;

import java.util.Date;

public class Timeslot {
    private static final String TAG = "Timeslot";
    // Properties
    String time;
    String name;
    boolean current;

    public Timeslot(String time, String name) {

        this.time = time;
        this.name = name;
        this.current = false;

        if (this.isPlaying()) {
            this.current = true;
        }
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String text) {
        this.name = text;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    // External methods
    private boolean isPlaying() {

        boolean isPlaying = false;

        try {
            Date fromTime = new Date();
            Date toTime = new Date();
            Date currentTime = new Date();

            // Expects "HH:MM - HH:MM"; any other shape throws, for example a missing separator
            // gives an index error, and the catch below returns false.
            String[] times = getTime().split(" - ");
            String[] from = times[0].split(":");
            String[] until = times[1].split(":");

            // Date.setHours is lenient, so an end hour of 25 rolls toTime over to 01:00 on the
            // next day.
            fromTime.setHours(Integer.valueOf(from[0]));
            fromTime.setMinutes(Integer.valueOf(from[1]));

            toTime.setHours(Integer.valueOf(until[0]));
            toTime.setMinutes(Integer.valueOf(until[1]));

            // Just after midnight, a late slot started on the previous day
            if(fromTime.getHours() >= 23 && currentTime.getHours() < 1) {
                fromTime.setDate(currentTime.getDate() - 1);
                toTime.setDate(currentTime.getDate());
            }

            Log.d(TAG, name + ", " + time);
            Log.d(TAG, "... " + fromTime);
            Log.d(TAG, "... " + toTime);
            Log.d(TAG, "... " + currentTime);

            // Both ends are exclusive; fromTime and toTime start as now, so only their set fields
            // differ from the current time.
            if (currentTime.after(fromTime) && currentTime.before(toTime)) {
                isPlaying = true;
                Log.v(TAG, "... NOW PLAYING!");
            }

        } catch (Exception e) {
        }

        return isPlaying;
    }

}
