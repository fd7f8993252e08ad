package com.alderia.sdkgroovidi.analytics;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

/**
 * Class holding the attributes that identify and store the gathered data.
 * It will hold all the information from all the previous sessions.
 * <br>It contains:
 * - sessions : All the sessions logged, which should hold all the information gathered by the use of the SDK.
 */
public class AnalyticsHolder {
    /**
     * Sessions keep the order in which addSession was called.
     */
    private ArrayList<AnalyticsSession> sessions = new ArrayList<>();
    /**
     * Serialized as a constant so the JSON states the platform.
     */
    private String os = "android";

    void addSession(AnalyticsSession session) {
        sessions.add(session);
    }

    public ArrayList<AnalyticsSession> getSessions() {
        return sessions;
    }

    /**
     * Serialized instance
     */
    @Override
    public String toString() {
        // This JSON is also the storage format. Renaming a field changes its key and stops stored
        // data from loading into that field.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Creates an AnalyticsHolder instance from the Serialized version in the input
     * @param data An AnalyticsHolder serialized by its toString()
     */
    public static AnalyticsHolder create(String data) throws JsonSyntaxException {
        // Gson returns null for null input and throws JsonSyntaxException for malformed input.
        Gson gson = new Gson();
        return gson.fromJson(data, AnalyticsHolder.class);
    }
}
