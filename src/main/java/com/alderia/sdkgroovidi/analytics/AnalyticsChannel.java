package com.alderia.sdkgroovidi.analytics;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A compacted view for the data gathered for a detected Channel.
 * <br>It contains:
 * - channelId : The channel identifier.
 * - time_stamp : The timestamp when the channel was first detected.
 * - gps : The current coordinates of the detected channel.
 * - actions_triggered_by_user : The {@Link AnalyticsUserAction} triggered by the user while this channel was being displayed.
 * - first_timestamp_detected : The timestamp in video time_control, when this channel was first detected.
 * - last_timestamp_detected : The timestamp in video time_control, when this channel was last detected.
 * - on_screen_time : The amount of time that this channel was kept on screen.
 * - confidence_values : The confidence values output by the SDK throughout all the time that the channel was being displayed.
 * - confidence_avg : The average of the confidence values.
 */
class AnalyticsChannel extends AnalyticsData{
    int channelId;
    ArrayList<AnalyticsUserAction> actions_triggered_by_user = new ArrayList<>();
    double first_timestamp_detected;
    double last_timestamp_detected;
    double on_screen_time;
    /**
     * Transient, so Gson leaves the raw list out and only confidence_avg is serialized.
     * Copy-on-write lets computeAverage iterate over a stable snapshot.
     */
    private transient CopyOnWriteArrayList<Double> confidence_values = new CopyOnWriteArrayList<>();
    double confidence_avg;
    /**
     * Transient: whether first_timestamp_detected holds a report, which may be at time 0.
     */
    private transient boolean firstTimestampSet;

    public AnalyticsChannel(int channelId) {
        this.channelId = channelId;
    }

    int getChannelId() {
        return channelId;
    }

    void addUserAction(AnalyticsUserAction action) {
        actions_triggered_by_user.add(action);
    }

    void addConfidenceValue(double value) {
        confidence_values.add(value);
        // Recomputed over the whole list on each add. For example, 0.5, 0.7 and 0.9 give 0.7.
        confidence_avg = computeAverage();
    }

    void setLastTimestamp(double last_timestamp) {
        // The first call sets the first timestamp. Calls with 2.0 and then 5.5 give first 2.0,
        // last 5.5 and on_screen_time 3.5.
        if (!firstTimestampSet) {
            this.first_timestamp_detected = last_timestamp;
            firstTimestampSet = true;
        }
        this.last_timestamp_detected = last_timestamp;
        on_screen_time = last_timestamp - first_timestamp_detected;
    }

    private double computeAverage() {
        double avg = 0;
        // An empty list yields 0 instead of NaN from 0/0.
        if (confidence_values.size() > 0) {
            double elt = 0;
            for (Double conf_value: confidence_values) {
                elt += conf_value;
            }
            avg = elt / confidence_values.size();
        }
        return avg;
    }
}
