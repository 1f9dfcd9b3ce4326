package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static com.symerex.client.backend.StandInBackend.text;

/**
 * The stand-in backend's guide data, which can't be had: the channels of each region and the
 * programs on the channels, as given to it, and the guide service's detailed searches over them
 * ({@code GuideAPI/searchDetails} and {@code GuideAPI/searchDetailsWithSharedGrouping}, whose
 * arguments are the cache time asked for and the query params).
 * <p>
 * A search with {@code ref_types} "channel" answers the channels of the regions named in
 * {@code regions} (comma-separated), ordered by {@code sort_by} ("channel_number" or "name") in
 * {@code sort_direction}; one with "program" answers the programs of the channels named in
 * {@code channels} (or {@code channel_id}; all channels when neither is given) that are on air
 * within the time window from {@code start_time} (seconds) over {@code timeslice} seconds (or up
 * to {@code end_time}; open-ended without either), in start-time order, only the episodes of the
 * series {@code series_id} when it is given. Each hit carries its channel or program as
 * {@code result.channel} or {@code result.program}. With {@code facets} "channel_id" the answer's
 * navigator lists the channels of the programs found (each with its count of them).
 * <p>
 * A text search ({@code q}) finds only the channels and programs whose name holds the query (any
 * case), and also, with {@code ref_types} "vod" or none, the on-demand titles of the catalogue
 * ({@link StandInOnDemand}) whose name holds it: each as a shared reference of the title's id whose
 * one asset is the title ({@code result.shared_ref}, its {@code assets[0].asset.vod}).
 */
public final class StandInGuide {

    private final List<Channel> channels = new ArrayList<>();

    private final List<Program> programs = new ArrayList<>();

    /** Adds a channel of the region's lineup. */
    public synchronized void addChannel(String region, String id, String name, long channelNumber, String mediaClass) {
        channels.add(new Channel(region, id, name, channelNumber, mediaClass));
    }

    /** Offers the channel with this id under an offer selling it as this SKU (the channel's {@code offers}). */
    public synchronized void addOffer(String channelId, String offerId, String sku) {
        JsonObject offer = new JsonObject();
        offer.addProperty("offer_id", offerId);
        offer.addProperty("sku", sku);
        channels.stream().filter(channel -> channel.id.equals(channelId)).forEach(channel -> channel.offers.add(offer));
    }

    /** Adds a program on the channel from startTime to endTime (seconds since the epoch). */
    public synchronized void addProgram(String channelId, String id, String name, long startTime, long endTime) {
        programs.add(new Program(channelId, id, name, null, null, startTime, endTime));
    }

    /** Adds a program on the channel that is an episode of the series (its id and title). */
    public synchronized void addProgram(String channelId, String id, String name, String seriesId, String seriesName, long startTime, long endTime) {
        programs.add(new Program(channelId, id, name, seriesId, seriesName, startTime, endTime));
    }

    /** Lets the program with this id be played from its start while it is on air ({@code is_startover_enabled}). */
    public synchronized void enableStartOver(String programId) {
        programs.stream().filter(program -> program.id.equals(programId)).forEach(program -> program.startOver = true);
    }

    /** Gives the program with this id its parental guidance rating ({@code child_protection_rating}, "TV-MA"...). */
    public synchronized void rate(String programId, String rating) {
        programs.stream().filter(program -> program.id.equals(programId)).forEach(program -> program.rating = rating);
    }

    /** The title of the series with this id, as its programs tell it; null for none. */
    synchronized String seriesName(String seriesId) {
        for (Program program : programs) {
            if (program.seriesId != null && program.seriesId.equals(seriesId)) {
                return program.seriesName;
            }
        }
        return null;
    }

    /** The program with this id (as a search hit's {@code result.program}), or null for none. */
    synchronized JsonObject program(String id) {
        for (Program program : programs) {
            if (program.id.equals(id)) {
                return program.toJson();
            }
        }
        return null;
    }

    /** The answer (a SearchDetailsResponse) to a detailed search with the query params. */
    synchronized String searchDetails(JsonElement params, StandInOnDemand onDemand) {
        JsonObject query = params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject();
        Set<String> refTypes = csv(text(query, "ref_types"));
        String words = text(query, "q");
        JsonArray hits = new JsonArray();
        Map<String, Integer> programsByChannel = new LinkedHashMap<>();
        if (refTypes.isEmpty() || refTypes.contains("channel")) {
            for (Channel channel : channels(query)) {
                if (named(channel.name, words)) {
                    hits.add(hit("channel", channel.toJson()));
                }
            }
        }
        if (refTypes.isEmpty() || refTypes.contains("program")) {
            for (Program program : programs(query)) {
                if (named(program.name, words)) {
                    hits.add(hit("program", program.toJson()));
                    programsByChannel.merge(program.channelId, 1, Integer::sum);
                }
            }
        }
        if (words != null && (refTypes.isEmpty() || refTypes.contains("vod"))) {
            for (JsonObject title : onDemand.titlesNamed(words)) {
                JsonObject asset = new JsonObject();
                asset.add("vod", title);
                JsonObject member = new JsonObject();
                member.add("asset", asset);
                JsonArray assets = new JsonArray();
                assets.add(member);
                JsonObject sharedRef = new JsonObject();
                sharedRef.add("id", title.get("id"));
                sharedRef.add("assets", assets);
                hits.add(hit("shared_ref", sharedRef));
            }
        }
        JsonArray navigators = new JsonArray();
        if ("channel_id".equals(text(query, "facets"))) {
            navigators.add(StandInBackend.facet("channel_id", programsByChannel));
        }
        JsonObject response = new JsonObject();
        response.add("hits", hits);
        response.addProperty("total", hits.size());
        response.add("navigators", navigators);
        return response.toString();
    }

    private List<Channel> channels(JsonObject query) {
        Set<String> regions = csv(text(query, "regions"));
        List<Channel> found = new ArrayList<>();
        for (Channel channel : channels) {
            if (regions.isEmpty() || regions.contains(channel.region)) {
                found.add(channel);
            }
        }
        Comparator<Channel> order = "name".equals(text(query, "sort_by"))
                ? Comparator.comparing(channel -> channel.name)
                : Comparator.comparingLong(channel -> channel.channelNumber);
        found.sort("desc".equals(text(query, "sort_direction")) ? order.reversed() : order);
        return found;
    }

    private List<Program> programs(JsonObject query) {
        Set<String> channelIds = csv(text(query, "channels"));
        channelIds.addAll(csv(text(query, "channel_id")));
        long from = number(text(query, "start_time"), Long.MIN_VALUE);
        long timeslice = number(text(query, "timeslice"), -1);
        long to = timeslice >= 0 && from != Long.MIN_VALUE ? from + timeslice : number(text(query, "end_time"), Long.MAX_VALUE);
        String seriesId = text(query, "series_id");
        List<Program> found = new ArrayList<>();
        for (Program program : programs) {
            if ((channelIds.isEmpty() || channelIds.contains(program.channelId))
                    && (seriesId == null || seriesId.equals(program.seriesId))
                    && program.endTime > from && program.startTime < to) {
                found.add(program);
            }
        }
        found.sort(Comparator.comparingLong(program -> program.startTime));
        return found;
    }

    /** Whether {@code name} holds the query {@code words} (any case); any name does without a query. */
    private static boolean named(String name, String words) {
        return words == null || (name != null && name.toLowerCase().contains(words.toLowerCase()));
    }

    private static JsonObject hit(String kind, JsonObject item) {
        JsonObject result = new JsonObject();
        result.add(kind, item);
        JsonObject hit = new JsonObject();
        hit.add("result", result);
        return hit;
    }

    private static Set<String> csv(String value) {
        Set<String> items = new TreeSet<>();
        if (value != null) {
            for (String item : Arrays.asList(value.split(","))) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    private static long number(String value, long otherwise) {
        try {
            return value == null ? otherwise : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static final class Channel {
        final String region;
        final String id;
        final String name;
        final long channelNumber;
        final String mediaClass;
        final JsonArray offers = new JsonArray();

        Channel(String region, String id, String name, long channelNumber, String mediaClass) {
            this.region = region;
            this.id = id;
            this.name = name;
            this.channelNumber = channelNumber;
            this.mediaClass = mediaClass;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("channel_number", channelNumber);
            json.addProperty("media_class", mediaClass);
            if (offers.size() > 0) {
                json.add("offers", offers);
            }
            return json;
        }
    }

    private static final class Program {
        final String channelId;
        final String id;
        final String name;
        /** The series it is an episode of, and the series' title; null for neither. */
        final String seriesId;
        final String seriesName;
        final long startTime;
        final long endTime;
        /** Whether it can be played from its start while on air. */
        boolean startOver;
        /** Its parental guidance rating; null for none. */
        String rating;

        Program(String channelId, String id, String name, String seriesId, String seriesName, long startTime, long endTime) {
            this.channelId = channelId;
            this.id = id;
            this.name = name;
            this.seriesId = seriesId;
            this.seriesName = seriesName;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("channel_id", channelId);
            json.addProperty("name", name);
            if (seriesId != null) {
                json.addProperty("series_id", seriesId);
                json.addProperty("series_name", seriesName);
            }
            json.addProperty("start_time", startTime);
            json.addProperty("end_time", endTime);
            json.addProperty("duration", endTime - startTime);
            if (startOver) {
                json.addProperty("is_startover_enabled", true);
            }
            if (rating != null) {
                json.addProperty("child_protection_rating", rating);
            }
            return json;
        }
    }
}
