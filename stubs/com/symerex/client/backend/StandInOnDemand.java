package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in backend's on-demand catalog, part of {@link StandInBackend}: the on-demand titles
 * given to it (id, name, duration and categories) and the guide service's
 * {@code GuideAPI/getOnDemand(ids)}, which answers the titles of the comma-separated ids that it
 * holds, in the order asked for (unknown ids are left out).
 */
public final class StandInOnDemand {

    /** The titles by id, as the service sends them. */
    private final Map<String, JsonObject> titles = new ConcurrentHashMap<>();

    /** Adds an on-demand title: its id, name, duration in seconds and categories (such as "movies"). */
    public void add(String id, String name, int duration, String... categories) {
        JsonObject vod = new JsonObject();
        vod.addProperty("id", id);
        vod.addProperty("name", name);
        vod.addProperty("duration", duration);
        JsonArray category = new JsonArray();
        for (String each : categories) {
            category.add(each);
        }
        vod.add("category", category);
        titles.put(id, vod);
    }

    /** The titles of the comma-separated ids, as a response of inventories. */
    String getOnDemand(String ids) {
        JsonArray found = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject vod = titles.get(id.trim());
            if (vod != null) {
                found.add(vod.deepCopy());
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("inventories", found);
        return answer.toString();
    }
}
