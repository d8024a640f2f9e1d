package com.netease.mobidroid;

import java.util.Map;

/**
 * One tracked event as DATracker hands it to the SessionHandler thread.
 */
class TrackEvent {

    final String eventType;
    final String eventId;
    final int duration;
    final double value;
    final double amount;
    final String label;
    final String category;
    final Map<String, String> attributes;
    final boolean timerEvent;
    final long time;

    /**
     * Stores every argument as passed, with no checks; the attributes map is held by reference, so
     * later changes by the caller show here too.
     */
    TrackEvent(String eventType, String eventId, int duration, double value, double amount, String label,
               String category, Map<String, String> attributes, boolean timerEvent) {
        this.eventType = eventType;
        this.eventId = eventId;
        this.duration = duration;
        this.value = value;
        this.amount = amount;
        this.label = label;
        this.category = category;
        this.attributes = attributes;
        this.timerEvent = timerEvent;
        // The time of the call, not of the later store on the tracker thread.
        this.time = System.currentTimeMillis();
    }
}
