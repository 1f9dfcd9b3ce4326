package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import static com.symerex.client.backend.StandInBackend.text;

/**
 * The stand-in backend's on-demand series, part of {@link StandInBackend}: the series given to it
 * (id, name, and its seasons, numbered from 1, of episodes, numbered from 1 in each season), whose
 * episodes are titles of the on-demand catalogue ({@link StandInOnDemand}, id
 * "<series id>/S<season>E<episode>"), as the series is a series of that catalogue, whose details
 * it answers. It answers the searches for a series' episodes (query params naming a
 * {@code series_id} whose {@code ref_types} names "vod" or nothing; a search for only the series'
 * guide programs is the guide's): {@code GuideAPI/search} answers the episodes as references
 * ({@code ref_id}, {@code ref_type} "vod"), {@code GuideAPI/searchDetails} as {@code result.vod},
 * of the season {@code season_number} (all seasons without one), newest first (by season, then
 * episode), from {@code offset} over {@code length}; with {@code facets} "season_number" the
 * answer's navigator lists the series' seasons.
 */
public final class StandInSeries {

    private final StandInOnDemand onDemand;

    /** The series by id: their names and their seasons' episode names. */
    private final Map<String, Series> series = new ConcurrentHashMap<>();

    StandInSeries(StandInOnDemand onDemand) {
        this.onDemand = onDemand;
    }

    /** Adds a series: its id, name and seasons, each the names of its episodes in order. */
    public void addSeries(String id, String name, String[]... seasons) {
        series.put(id, new Series(id, name, seasons));
        onDemand.addSeries(id, name);
        for (int season = 1; season <= seasons.length; season++) {
            for (int episode = 1; episode <= seasons[season - 1].length; episode++) {
                onDemand.addTitle(episodeId(id, season, episode), seasons[season - 1][episode - 1], "", 1800);
            }
        }
    }

    /** Whether a search's query params ask for a series' episodes (not only its guide programs). */
    static boolean asksForEpisodes(JsonElement params) {
        if (params == null || !params.isJsonObject() || text(params.getAsJsonObject(), "series_id") == null) {
            return false;
        }
        String refTypes = text(params.getAsJsonObject(), "ref_types");
        return refTypes == null || refTypes.isEmpty() || List.of(refTypes.split(",")).contains("vod");
    }

    /**
     * A search for a series' episodes (one that {@link #asksForEpisodes} tells): their references
     * when details is false, else their titles as search details.
     */
    String search(JsonElement params, boolean details) {
        JsonObject query = params.getAsJsonObject();
        Series found = series.get(text(query, "series_id"));
        List<int[]> episodes = new ArrayList<>();
        if (found != null) {
            String season = text(query, "season_number");
            for (int s = 1; s <= found.seasons.length; s++) {
                for (int e = 1; e <= found.seasons[s - 1].length; e++) {
                    if (season == null || season.isEmpty() || season.equals(String.valueOf(s))) {
                        episodes.add(new int[] {s, e});
                    }
                }
            }
        }
        episodes.sort(Comparator.<int[]>comparingInt(episode -> episode[0]).thenComparingInt(episode -> episode[1]).reversed());
        int from = Math.min(episodes.size(), number(text(query, "offset"), 0));
        int to = Math.min(episodes.size(), from + number(text(query, "length"), episodes.size()));
        JsonArray hits = new JsonArray();
        for (int[] episode : episodes.subList(from, Math.max(from, to))) {
            String id = episodeId(found.id, episode[0], episode[1]);
            JsonObject hit = new JsonObject();
            if (details) {
                JsonObject vod = new JsonObject();
                vod.addProperty("id", id);
                vod.addProperty("name", found.seasons[episode[0] - 1][episode[1] - 1]);
                JsonObject result = new JsonObject();
                result.add("vod", vod);
                hit.add("result", result);
            } else {
                hit.addProperty("ref_id", id);
                hit.addProperty("ref_type", "vod");
            }
            hits.add(hit);
        }
        JsonArray navigators = new JsonArray();
        if ("season_number".equals(text(query, "facets")) && found != null) {
            TreeSet<Integer> seasons = new TreeSet<>();
            for (int[] episode : episodes) {
                seasons.add(episode[0]);
            }
            Map<String, Integer> episodesBySeason = new LinkedHashMap<>();
            for (int season : seasons) {
                episodesBySeason.put(String.valueOf(season), found.seasons[season - 1].length);
            }
            navigators.add(StandInBackend.facet("season_number", episodesBySeason));
        }
        JsonObject response = new JsonObject();
        response.add("hits", hits);
        response.addProperty("total", episodes.size());
        response.add("navigators", navigators);
        return response.toString();
    }

    private static String episodeId(String seriesId, int season, int episode) {
        return seriesId + "/S" + season + "E" + episode;
    }

    private static int number(String value, int otherwise) {
        try {
            return value == null ? otherwise : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static final class Series {
        final String id;
        final String name;
        final String[][] seasons;

        Series(String id, String name, String[][] seasons) {
            this.id = id;
            this.name = name;
            this.seasons = seasons;
        }
    }
}
