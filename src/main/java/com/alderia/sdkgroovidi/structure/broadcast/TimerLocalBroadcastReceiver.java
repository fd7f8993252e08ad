/*
 * Abstract local broadcast receiver that turns the timer.chronometer.millisecond action into a
 * call to onUpdateTimerOfChronometer with the double extra the intent carries. Subclasses supply
 * that method, and callers pair register and unRegister with a Context. A private flag turns
 * repeated calls of either into no-ops.
 */
package com.alderia.sdkgroovidi.structure.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public abstract class TimerLocalBroadcastReceiver extends BroadcastReceiver {

    public static final String UPDATE_TIMER_CHRONOMETER_MILLISECOND = "timer.chronometer.millisecond";
    public static final String EXTRA_TIMER_MILLISECOND="timer.chronometer.millisecond.value";
    private boolean registered=false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction()!=null){
            switch (intent.getAction()){
                case UPDATE_TIMER_CHRONOMETER_MILLISECOND:
                    // A missing extra reads as 0, so the subclass is still called.
                    onUpdateTimerOfChronometer(intent.getDoubleExtra(EXTRA_TIMER_MILLISECOND,0f));
                    break;
                default:
                    break;
            }
        }
    }

    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UPDATE_TIMER_CHRONOMETER_MILLISECOND);
        return intentFilter;
    }

    /**
     * Receives the extra's value unchanged, in whatever unit the sender used.
     */
    public abstract void onUpdateTimerOfChronometer(double seconds);

    public void register(Context context){
        // The flag lives on this instance, so it tracks only this receiver's own registration.
        if(!isRegistered()) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, getIntentFilter());
            setRegistered(true);
        }
    }
    public void unRegister(Context context){
        if(isRegistered()) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            setRegistered(false);
        }
    }

    private boolean isRegistered() {
        return registered;
    }

    private void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
