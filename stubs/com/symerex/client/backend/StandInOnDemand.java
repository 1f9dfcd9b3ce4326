package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.symerex.client.backend.StandInBackend.text;

/**
 * The stand-in backend's on-demand catalogue, part of {@link StandInBackend}: the titles given to
 * it (id, name, description, duration, categories; its media id is its id, that of its one media, of
 * class "vod", which {@link StandInStreams} serves once given it; and the SKUs given to it,
 * {@code sku_ids}), and the guide service's {@code GuideAPI/getOnDemand(ids)},
 * which answers the titles of the comma-separated ids that it holds as the response's
 * inventories, in the order asked (ids it doesn't hold are left out).
 * <p>
 * It also holds the catalogue's series (id, name) and answers the guide service's
 * {@code GuideAPI/getSeriesDetails(cacheTime, ids, containsCloux)} with the series of the ids
 * held, and its search {@code GuideAPI/search(cacheTime, params)} with references to the titles
 * and series that match the query params: {@code ref_types} ("vod", "series"; comma-separated),
 * {@code category} (a title's categories include it), {@code q} (in the name, any case), in the
 * order given to it, from {@code offset} on and at most {@code length} of them (0 or none: all).
 * The guide's detailed text search ({@link StandInGuide}) finds its titles by name too.
 * Its search service's related content, {@code GuideAPI/getRelatedContent(refTypes, refId,
 * recommendationType, facets, length, regions)}, answers the titles and series related to the item
 * {@code refId} (given to it by {@link #addRelated}) that it holds, on one page.
 */
public final class StandInOnDemand {

    /** The titles by id, as the service sends them. */
    private final Map<String, JsonObject> titles = new ConcurrentHashMap<>();

    /** The ids of the titles and series, in the order given: the order search hits are answered in. */
    private final List<String> order = new ArrayList<>();

    /** The series by id, as the service sends them. */
    private final Map<String, JsonObject> series = new ConcurrentHashMap<>();

    /** The ids related to an item's id, in order: its recommendations. */
    private final Map<String, List<String>> related = new ConcurrentHashMap<>();

    /** Relates the titles or series {@code relatedIds} to the title or series {@code id}, in order. */
    public void addRelated(String id, String... relatedIds) {
        related.put(id, List.of(relatedIds));
    }

    /** The items related to {@code refId} that the catalogue holds, as a RecommendationsResponse JSON object. */
    String getRelatedContent(String refId) {
        JsonArray items = new JsonArray();
        for (String id : related.getOrDefault(refId == null ? "" : refId, List.of())) {
            if (titles.containsKey(id) || series.containsKey(id)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("metadata_root_id", id);
                item.addProperty("ref_type", series.containsKey(id) ? "series" : "vod");
                items.add(item);
            }
        }
        JsonObject response = new JsonObject();
        response.add("recommendation", items);
        response.addProperty("next_index", 0);
        return response.toString();
    }

    /** Adds an on-demand title: its id, name, description, duration in seconds and categories (such as "movies"). */
    public void addTitle(String id, String name, String description, int durationSeconds, String... categories) {
        JsonObject title = new JsonObject();
        title.addProperty("id", id);
        title.addProperty("name", name);
        title.addProperty("description", description);
        title.addProperty("duration", durationSeconds);
        JsonArray category = new JsonArray();
        for (String each : categories) {
            category.add(each);
        }
        title.add("category", category);
        title.addProperty("media_id", id);
        JsonObject media = new JsonObject();
        media.addProperty("media_id", id);
        media.addProperty("media_class", "vod");
        JsonArray mediaList = new JsonArray();
        mediaList.add(media);
        title.add("media", mediaList);
        titles.put(id, title);
        synchronized (order) {
            order.add(id);
        }
    }

    /** Adds the SKU of an offer that sells the title (its {@code sku_ids}). */
    public void addSku(String titleId, String sku) {
        JsonObject title = titles.get(titleId);
        synchronized (title) {
            if (!title.has("sku_ids")) {
                title.add("sku_ids", new JsonArray());
            }
            title.getAsJsonArray("sku_ids").add(sku);
        }
    }

    /** Adds a series of the catalogue: its id, name and genres. */
    public void addSeries(String id, String name, String... genres) {
        JsonObject one = new JsonObject();
        one.addProperty("id", id);
        one.addProperty("name", name);
        JsonArray genreList = new JsonArray();
        for (String genre : genres) {
            genreList.add(genre);
        }
        one.add("genre_list", genreList);
        series.put(id, one);
        synchronized (order) {
            order.add(id);
        }
    }

    /** The series of the comma-separated ids, as a SeriesResponse JSON object with their inventories. */
    String getSeriesDetails(String ids) {
        return inventories(series, ids);
    }

    /** The answer (a SearchResponse: hits by reference) to a search with the query params. */
    String search(JsonElement params) {
        JsonObject query = params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
        List<String> refTypes = csv(text(query, "ref_types"));
        String category = text(query, "category");
        String words = text(query, "q");
        List<JsonObject> found = new ArrayList<>();
        synchronized (order) {
            for (String id : order) {
                JsonObject title = titles.get(id);
                JsonObject one = title != null ? title : series.get(id);
                String refType = title != null ? "vod" : "series";
                if (!refTypes.isEmpty() && !refTypes.contains(refType)) {
                    continue;
                }
                if (category != null && (title == null || !title.getAsJsonArray("category").contains(new JsonPrimitive(category)))) {
                    continue;
                }
                if (words != null && !one.get("name").getAsString().toLowerCase().contains(words.toLowerCase())) {
                    continue;
                }
                JsonObject hit = new JsonObject();
                hit.addProperty("ref_id", id);
                hit.addProperty("ref_type", refType);
                found.add(hit);
            }
        }
        int offset = number(text(query, "offset"));
        int length = number(text(query, "length"));
        int end = length > 0 ? Math.min(found.size(), offset + length) : found.size();
        JsonArray hits = new JsonArray();
        for (int i = offset; i < end; i++) {
            hits.add(found.get(i));
        }
        JsonObject response = new JsonObject();
        response.add("hits", hits);
        response.add("navigators", new JsonArray());
        return response.toString();
    }

    /** The titles whose name holds {@code words} (any case), in the order given, as the service sends them. */
    List<JsonObject> titlesNamed(String words) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (order) {
            for (String id : order) {
                JsonObject title = titles.get(id);
                if (title != null && title.get("name").getAsString().toLowerCase().contains(words.toLowerCase())) {
                    found.add(title.deepCopy());
                }
            }
        }
        return found;
    }

    private static List<String> csv(String value) {
        List<String> items = new ArrayList<>();
        for (String item : value == null ? new String[0] : value.split(",")) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static int number(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    /** The titles of the comma-separated ids, as a response JSON object with their inventories. */
    String getOnDemand(String ids) {
        return inventories(titles, ids);
    }

    /** The entries of {@code held} with the comma-separated ids, as a response JSON object with their inventories. */
    private static String inventories(Map<String, JsonObject> held, String ids) {
        JsonArray inventories = new JsonArray();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonObject one = held.get(id.trim());
            if (one != null) {
                inventories.add(one.deepCopy());
            }
        }
        JsonObject response = new JsonObject();
        response.add("inventories", inventories);
        return response.toString();
    }
}
