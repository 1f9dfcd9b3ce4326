package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static com.symerex.client.backend.StandInBackend.text;

/**
 * The stand-in backend's PCD screens (part of {@link StandInBackend}): the carousels of each
 * screen given to it, in order, and the PCD aggregator's {@code getScreenDetails}, which answers
 * one page of a screen's carousels. A page starts at the page cursor (none for the first page)
 * and holds at most the page length's carousels (all that are left when the length is not a
 * positive number); its cursor names the next page, or is "" on the last one. Each carousel
 * carries its name, a path made from the screen's and its own name, its metadata's template and
 * its items, each an on-demand title or, in a series carousel, a series, or in a networks carousel,
 * a network (whose id is its name), or in a button carousel (layout "button_horizontal"), the page
 * that a button opens. A carousel given for a network is on that network's page only:
 * a request naming a network (its 8th argument) gets the screen's carousels for that network, one
 * naming none those for no network.
 */
public final class StandInScreens {

    /** The carousels of each screen, by screen name. */
    private final Map<String, List<JsonObject>> screens = new ConcurrentHashMap<>();

    /** The ads' images by path. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    /** The paths of the images served, in order. */
    private final List<String> servedImages = new CopyOnWriteArrayList<>();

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

    /**
     * Adds a carousel of buttons (its metadata's layout "button_horizontal") at the end of the
     * screen's: each button names the page it opens, its title and the source query of its items,
     * given in pairs, and the item template of them all.
     */
    public void addButtonCarousel(String screenName, String name, String itemTemplate, String... titlesAndQueries) {
        JsonArray items = new JsonArray();
        for (int i = 0; i + 1 < titlesAndQueries.length; i += 2) {
            JsonObject page = new JsonObject();
            page.addProperty("title", titlesAndQueries[i]);
            page.addProperty("source_query", titlesAndQueries[i + 1]);
            page.addProperty("item_template", itemTemplate);
            JsonObject item = new JsonObject();
            item.add("navigation", page);
            items.add(item);
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("layout", "button_horizontal");
        putCarousel(screenName, name, items, metadata);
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
        putCarousel(screenName, name, items, metadata);
    }

    /**
     * Adds an ad carousel (the TV main menu's, screen "hpt") at the end of the screen's: one ad per
     * title, each its line item and creative ids, its title, its colour ("R, G, B"), a dwell time,
     * empty beacon lists and a creative image, a small PNG of its colour that it serves at
     * {@code <imageHost>/images/<creative id>.png}; the carousel asks for a refresh after 30
     * seconds and may be cached for 300.
     */
    public void addAdCarousel(String screenName, String name, String imageHost, String... titles) {
        JsonArray items = new JsonArray();
        for (int i = 0; i < titles.length; i++) {
            int red = 40 * i % 256, green = 120, blue = 200;
            JsonObject ad = new JsonObject();
            ad.addProperty("line_item_id", name + "-li-" + i);
            ad.addProperty("creative_id", name + "-cr-" + i);
            ad.addProperty("main_title_text", titles[i]);
            ad.addProperty("rgb", red + ", " + green + ", " + blue);
            ad.addProperty("discard", "");
            ad.addProperty("display_dwell_time", 5);
            images.put("/images/" + name + "-cr-" + i + ".png", png(red, green, blue));
            ad.addProperty("custom_creative", imageHost + "/images/" + name + "-cr-" + i + ".png");
            JsonObject tracking = new JsonObject();
            tracking.add("click_events", new JsonArray());
            tracking.add("view_events", new JsonArray());
            tracking.add("error_events", new JsonArray());
            ad.add("tracking_info", tracking);
            JsonObject item = new JsonObject();
            item.add("advertisement", ad);
            items.add(item);
        }
        JsonObject metadata = new JsonObject();
        metadata.addProperty("adRefreshRate", "30");
        metadata.addProperty("cacheMaxAge", "300");
        putCarousel(screenName, name, items, metadata).addProperty("cacheMaxAge", "300");
    }

    /** Adds a carousel of the items and metadata at the end of the screen's, and gives it back. */
    private JsonObject putCarousel(String screenName, String name, JsonArray items, JsonObject metadata) {
        JsonObject carousel = new JsonObject();
        carousel.addProperty("name", name);
        carousel.addProperty("path", "/" + screenName + "/" + name);
        carousel.add("contentList", items);
        carousel.add("metadata", metadata);
        screens.computeIfAbsent(screenName, key -> new ArrayList<>()).add(carousel);
        return carousel;
    }

    /**
     * Gives the screen's ad of the line item id a call to action ("WATCH_NOW", "MORE_INFO", ...),
     * the external provider id it names and its destination URL.
     */
    public void setCallToAction(String screenName, String lineItemId, String callToAction, String externalProviderId,
                                String destinationUrl) {
        for (JsonObject carousel : screens.getOrDefault(screenName, List.of())) {
            for (JsonElement item : carousel.getAsJsonArray("contentList")) {
                JsonObject ad = item.getAsJsonObject().getAsJsonObject("advertisement");
                if (ad != null && lineItemId.equals(text(ad, "line_item_id"))) {
                    ad.addProperty("call_to_action", callToAction);
                    ad.addProperty("external_provider_id", externalProviderId);
                    ad.addProperty("destination_url", destinationUrl);
                }
            }
        }
    }

    /**
     * The screen's ad carousels may be cached for no time and ask for their refresh at once
     * ({@code cacheMaxAge} and the metadata's {@code adRefreshRate} 0), so the app's ads have run
     * out whenever it looks at them again.
     */
    public void expireAds(String screenName) {
        for (JsonObject carousel : screens.getOrDefault(screenName, new ArrayList<>())) {
            carousel.addProperty("cacheMaxAge", "0");
            carousel.getAsJsonObject("metadata").addProperty("adRefreshRate", "0");
        }
    }

    /** Removes the screen's carousels, which the next ones added then replace. */
    public void clearScreen(String screenName) {
        screens.remove(screenName);
    }

    /** The paths of the images served so far, in order. */
    public List<String> servedImages() {
        return new ArrayList<>(servedImages);
    }

    /** A GET of an image: its PNG, or 404 for an image it does not hold. */
    void serveImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] image = images.get(path);
        if (image == null) {
            StandInBackend.answer(exchange, 404, StandInBackend.error("not_found"));
            return;
        }
        servedImages.add(path);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    /** A 16 x 9 PNG of one colour: 8-bit RGB rows, each without a filter, in one zlib stream. */
    static byte[] png(int red, int green, int blue) {
        int width = 16, height = 9, stride = 1 + 3 * width;
        byte[] rows = new byte[height * stride];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rows[y * stride + 1 + 3 * x] = (byte) red;
                rows[y * stride + 2 + 3 * x] = (byte) green;
                rows[y * stride + 3 + 3 * x] = (byte) blue;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(rows);
        deflater.finish();
        byte[] packed = new byte[rows.length + 64];
        int packedLength = deflater.deflate(packed);
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", Arrays.copyOf(packed, packedLength));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** One PNG chunk: its length, type, data and the CRC of type and data. */
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(name);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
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
