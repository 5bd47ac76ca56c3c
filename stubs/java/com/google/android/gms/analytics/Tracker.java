package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for the analytics tracker: takes hits and drops them.
 */
public class Tracker {

    public void send(Map<String, String> hit) {
    }
}
