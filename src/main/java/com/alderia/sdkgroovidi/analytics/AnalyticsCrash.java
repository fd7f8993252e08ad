/*
 * Records a crash reason with its GMT creation time, which Analytics.onCrash attaches to the
 * current session.
 */
package com.alderia.sdkgroovidi.analytics;

public class AnalyticsCrash {
    String time_stamp;
    double time_control;
    String reason;

    public AnalyticsCrash(String reason) {
        this.reason = reason;
        this.time_stamp = Analytics.generateTimestamp();
    }

    public String getReason() {
        return reason;
    }
}
