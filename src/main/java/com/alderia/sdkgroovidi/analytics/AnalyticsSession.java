package com.alderia.sdkgroovidi.analytics;

import android.os.Build;

import java.util.ArrayList;

/**
 * A compacted view for the data gathered for a session.
 * <br>It contains:
 * - time_stamp : The initial time stamp for this session.
 * - sdk_version : The version of the SDK being used for this session.
 * - os_version : The version of the OS the app is running on.
 * - crash : Holds more data about a session crash if that happened this session.
 * - detected_channels : A list of the channels detected and logged during this session.
 */
class AnalyticsSession extends AnalyticsData {
    /**
     * Constant written into every serialized session.
     */
    int sdk_version = 1;
    /**
     * The API level as a string, captured when the session is built.
     */
    String os_version = String.valueOf(Build.VERSION.SDK_INT);
    AnalyticsCrash crash;
    ArrayList<AnalyticsChannel> detected_channels = new ArrayList<>();

    public AnalyticsSession() {
    }

    /**
     * Channels keep detection order.
     */
    public void addChannel(AnalyticsChannel channel) {
        detected_channels.add(channel);
    }

    public AnalyticsCrash getCrash() {
        return crash;
    }

    void setCrash(AnalyticsCrash crash) {
        this.crash = crash;
    }
}
