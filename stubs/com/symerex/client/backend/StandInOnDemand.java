package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in backend's on-demand catalogue, part of {@link StandInBackend}: the titles given to
 * it (id, name, description, duration), and the guide service's {@code GuideAPI/getOnDemand(ids)},
 * which answers the titles of the comma-separated ids that it holds as the response's
 * inventories, in the order asked (ids it doesn't hold are left out).
 */
public final class StandInOnDemand {

    /** The titles by id, as the service sends them. */
    private final Map<String, JsonObject> titles = new ConcurrentHashMap<>();

    /** Adds an on-demand title: its id, name, description and duration in seconds. */
    public void addTitle(String id, String name, String description, int durationSeconds) {
        JsonObject title = new JsonObject();
        title.addProperty("id", id);
        title.addProperty("name", name);
        title.addProperty("description", description);
        title.addProperty("duration", durationSeconds);
        titles.put(id, title);
    }

    /** The titles of the comma-separated ids, as a response JSON object with their inventories. */
    String getOnDemand(String ids) {
        JsonArray inventories = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject title = titles.get(id.trim());
            if (title != null) {
                inventories.add(title.deepCopy());
            }
        }
        JsonObject response = new JsonObject();
        response.add("inventories", inventories);
        return response.toString();
    }
}
