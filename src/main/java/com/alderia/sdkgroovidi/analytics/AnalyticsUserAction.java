package com.alderia.sdkgroovidi.analytics;

/**
 * Log of the user actions logged during the session
 */
class AnalyticsUserAction {
    String interactionName;
    String time_stamp;
    double time_control;

    public AnalyticsUserAction(Analytics.UserAction ua, double time_control) {
        // The enum name is stored, so renaming a constant changes the logged value.
        this.interactionName = ua.name();
        this.time_stamp = Analytics.generateTimestamp();
        this.time_control = time_control;
    }
}
