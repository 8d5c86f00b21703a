// Stand-in for Google Analytics' Tracker: a hit is only logged on the device, never sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.v("Tracker", trackingId + " " + hit);
    }
}
