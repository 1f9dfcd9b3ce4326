package com.symerex.client.backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in backend's emergency alert service (EAS), part of {@link StandInBackend}: it holds
 * the alerts given to it for each area (a FIPS code) and answers the service's
 * {@code EAS/getAlerts(fipsCode)} with the alert now in force for that area, the one given last,
 * or 404 when none is. It counts the polls of each area.
 */
public final class StandInAlerts {

    /** The alert in force for each area, as the service sends it (JSON). */
    private final Map<String, String> alertOfArea = new ConcurrentHashMap<>();

    /** The number of polls of each area. */
    private final Map<String, AtomicInteger> pollsOfArea = new ConcurrentHashMap<>();

    /** Puts an alert in force for the area of fipsCode: its id, EAS event code and message. */
    public void add(String fipsCode, String alertId, String eventCode, String message) {
        JsonObject alert = new JsonObject();
        alert.addProperty("alert_id", alertId);
        alert.addProperty("event_code", eventCode);
        alert.addProperty("alert_message", message);
        alertOfArea.put(fipsCode, alert.toString());
    }

    /** How many times the area of fipsCode was polled. */
    public int polls(String fipsCode) {
        AtomicInteger polls = pollsOfArea.get(fipsCode);
        return polls == null ? 0 : polls.get();
    }

    /** The alert in force for the area of fipsCode (JSON), or null when none is. */
    String getAlerts(String fipsCode) {
        pollsOfArea.computeIfAbsent(fipsCode, area -> new AtomicInteger()).incrementAndGet();
        return alertOfArea.get(fipsCode);
    }
}
