// Stand-in for the maker's HiView reporting service client (com.hihonor.android.app.HiViewEx):
// instead of sending events to HiView it keeps every reported event (id, fields, trace id) in
// memory, so a host or test can read what the app reported.
package com.hihonor.android.app;

import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class HiViewEx {
    private static final List<HiEvent> REPORTED = new ArrayList<>();

    private HiViewEx() {
    }

    /**
     * One event: its HiView id and its fields as JSON.
     */
    public static final class HiEvent {
        public final int id;
        public final JSONObject payload;
        public HiTraceId traceId;

        HiEvent(int id, JSONObject payload) {
            this.id = id;
            this.payload = payload;
        }

        @Override
        public String toString() {
            return "HiEvent{" + id + ", " + payload + "}";
        }
    }

    public static HiEvent byJson(int id, JSONObject json) {
        return new HiEvent(id, json == null ? new JSONObject() : json);
    }

    public static int report(HiEvent event) {
        if (event == null) {
            return -1;
        }
        event.traceId = HiTrace.getId();
        synchronized (REPORTED) {
            REPORTED.add(event);
        }
        Log.i("HiViewEx", "report " + event);
        return 0;
    }

    /**
     * The events reported so far, oldest first.
     */
    public static List<HiEvent> getReportedEvents() {
        synchronized (REPORTED) {
            return new ArrayList<>(REPORTED);
        }
    }

    public static void clearReportedEvents() {
        synchronized (REPORTED) {
            REPORTED.clear();
        }
    }
}
