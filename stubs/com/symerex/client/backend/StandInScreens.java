package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import static com.symerex.client.backend.StandInBackend.text;

/**
 * The stand-in backend's PCD screens (part of {@link StandInBackend}): the carousels of each
 * screen given to it, in order, and the PCD aggregator's {@code getScreenDetails}, which answers
 * one page of a screen's carousels. A page starts at the page cursor (none for the first page)
 * and holds at most the page length's carousels (all that are left when the length is not a
 * positive number); its cursor names the next page, or is "" on the last one. Each carousel
 * carries its name, a path made from the screen's and its own name, its metadata's template and
 * its items, each an on-demand title or, in a series carousel, a series, or in a networks carousel,
 * a network (whose id is its name). A carousel given for a network is on that network's page only:
 * a request naming a network (its 8th argument) gets the screen's carousels for that network, one
 * naming none those for no network.
 */
public final class StandInScreens {

    /** The carousels of each screen, by screen name. */
    private final Map<String, List<JsonObject>> screens = new ConcurrentHashMap<>();

    /** Adds a carousel at the end of the screen's: its name, template and its titles' names. */
    public void addCarousel(String screenName, String name, String template, String... titles) {
        add(screenName, name, template, "vod", titles);
    }

    /** Adds a carousel of series (a shows screen's) at the end of the screen's, as {@link #addCarousel}. */
    public void addSeriesCarousel(String screenName, String name, String template, String... titles) {
        add(screenName, name, template, "series", titles);
    }

    /** Adds a carousel of networks at the end of the screen's, as {@link #addCarousel}: each network's id is its name. */
    public void addNetworksCarousel(String screenName, String name, String template, String... networks) {
        add(screenName, name, template, "network", networks);
    }

    /** Adds a carousel of on-demand titles, as {@link #addCarousel}, to the screen's page of the network (its id). */
    public void addNetworkCarousel(String network, String screenName, String name, String template, String... titles) {
        add(screenName, name, template, "vod", titles);
        List<JsonObject> carousels = screens.get(screenName);
        carousels.get(carousels.size() - 1).addProperty("network", network);
    }

    /** Adds a carousel whose items are titles of one kind ("vod", "series", "network"): each its id and name. */
    private void add(String screenName, String name, String template, String kind, String... titles) {
        JsonArray items = new JsonArray();
        for (String title : titles) {
            JsonObject vod = new JsonObject();
            vod.addProperty("id", "network".equals(kind) ? title : name + "/" + title);
            vod.addProperty("name", title);
            JsonObject item = new JsonObject();
            item.add(kind, vod);
            items.add(item);
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("template", template);
        JsonObject carousel = new JsonObject();
        carousel.addProperty("name", name);
        carousel.addProperty("path", "/" + screenName + "/" + name);
        carousel.add("contentList", items);
        carousel.add("metadata", metadata);
        screens.computeIfAbsent(screenName, key -> new ArrayList<>()).add(carousel);
    }

    /**
     * The aggregator's getScreenDetails: args are the call's arguments (the screen name second,
     * the network 8th, the page cursor 13th and the page length 14th).
     */
    String screenDetails(JsonArray args) {
        return page(args.get(1).getAsString(), text(args.get(7)), text(args.get(12)), text(args.get(13)));
    }

    /** One page of the screen's carousels for the network (none: null), from the page cursor, as a screen JSON object. */
    private String page(String screenName, String network, String pageCursor, String pageLength) {
        network = network == null || network.isEmpty() ? null : network;
        List<JsonObject> carousels = new ArrayList<>();
        for (JsonObject carousel : screens.getOrDefault(screenName, List.of())) {
            if (Objects.equals(network, text(carousel, "network"))) {
                carousels.add(carousel);
            }
        }
        int from = pageCursor == null || pageCursor.isEmpty() ? 0 : Integer.parseInt(pageCursor);
        int length = pageLength == null ? 0 : Integer.parseInt(pageLength);
        int to = length > 0 ? Math.min(carousels.size(), from + length) : carousels.size();
        String queryId = screenName + "@" + from;
        JsonArray page = new JsonArray();
        for (JsonObject carousel : carousels.subList(Math.min(from, to), to)) {
            JsonObject copy = carousel.deepCopy();
            copy.addProperty("queryId", queryId);
            page.add(copy);
        }
        JsonObject screen = new JsonObject();
        screen.addProperty("name", screenName);
        screen.add("carousels", page);
        screen.addProperty("pageCursor", to < carousels.size() ? String.valueOf(to) : "");
        screen.addProperty("queryId", queryId);
        return screen.toString();
    }
}
