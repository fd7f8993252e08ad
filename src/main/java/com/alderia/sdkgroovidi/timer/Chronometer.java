package com.alderia.sdkgroovidi.timer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alderia.sdkgroovidi.structure.broadcast.TimerLocalBroadcastReceiver;

/**
 * Track clock run on an executor. Once started at a track time it keeps counting from there and
 * broadcasts the current track time, in seconds, every TICK_MILLIS until it is reset. The loop ends
 * when its thread is interrupted.
 */
public class Chronometer implements Runnable {

    public static final long TICK_MILLIS = 100;

    private final Context context;
    /**
     * Wall-clock time at which the track was at zero.
     */
    private long trackStartMillis;
    private boolean running = false;

    public Chronometer(Context context, long trackStartMillis) {
        this.context = context;
        this.trackStartMillis = trackStartMillis;
    }

    /**
     * Restarts the clock so that it reads trackMillis now.
     */
    public synchronized void start(long trackMillis) {
        trackStartMillis = System.currentTimeMillis() - trackMillis;
        running = true;
    }

    public synchronized void reset() {
        running = false;
    }

    private synchronized Double trackSeconds() {
        return running ? (System.currentTimeMillis() - trackStartMillis) / 1000.0 : null;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            Double seconds = trackSeconds();
            if (seconds != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(TimerLocalBroadcastReceiver.UPDATE_TIMER_CHRONOMETER_MILLISECOND)
                                .putExtra(TimerLocalBroadcastReceiver.EXTRA_TIMER_MILLISECOND, seconds.doubleValue()));
            }
            try {
                Thread.sleep(TICK_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
