/*
 * Registers a chronometer-tick receiver, unregisters it and registers it again, then sends one
 * tick through the local broadcast manager and checks that it arrives once, with its millisecond
 * value.
 */
package com.alderia.sdkgroovidi.structure.broadcast;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerLocalBroadcastReceiverTest {

    @Test
    public void aReceiverRegisteredAgainAfterUnRegisterGetsTheTicks() {
        Context context = RuntimeEnvironment.getApplication();
        List<Double> ticks = new ArrayList<>();
        TimerLocalBroadcastReceiver receiver = new TimerLocalBroadcastReceiver() {
            @Override
            public void onUpdateTimerOfChronometer(double millisecond) {
                ticks.add(millisecond);
            }
        };
        receiver.register(context);
        receiver.unRegister(context);
        // Registering again after unRegister must work, and the single entry in ticks shows that
        // the receiver is not registered twice.
        receiver.register(context);

        // sendBroadcastSync delivers on the calling thread before it returns, so no looper idle is
        // needed before the assertion.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(
                new Intent(TimerLocalBroadcastReceiver.UPDATE_TIMER_CHRONOMETER_MILLISECOND)
                        .putExtra(TimerLocalBroadcastReceiver.EXTRA_TIMER_MILLISECOND, 12.5));
        assertEquals(List.of(12.5), ticks);
        receiver.unRegister(context);
    }
}
