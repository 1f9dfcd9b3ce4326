package com.symerex.client.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The stand-in backend's recents (the personalization service's recently watched list), part of
 * {@link StandInBackend}: the recents of each account's viewer profiles, given to it or added by
 * the app, and the service's calls as the REST connector makes them:
 * {@code PrefsAPI/getRecents(userId, authToken, category, watchedState, tag, lineup, limit)}, which
 * answers the profile's recents that match every filter given (the category, watched to the end
 * or not, the ref type as the tag, the lineup they were watched in), newest first and at most the
 * limit's; and {@code PrefsAPI/addRecents(userId, authToken, body)}, which keeps the body's items
 * for the profile, each in place of an earlier one of the same ref id. A profile's recents are
 * kept under the account signed in with the call's access token (401 for a token it did not issue).
 */
public final class StandInRecents {

    private final Gson gson = new Gson();

    /** The recents by account user name and profile id. */
    private final Map<String, List<Recent>> recents = new ConcurrentHashMap<>();

    /** How many getRecents calls were answered. */
    private volatile int fetches;

    /** Gives the recents to the profile of the account with this user name. */
    public void add(String userName, String profileId, Recent... given) {
        List<Recent> held = recentsOf(userName, profileId);
        synchronized (held) {
            for (Recent recent : given) {
                held.removeIf(earlier -> java.util.Objects.equals(earlier.ref_id, recent.ref_id));
                held.add(recent);
            }
        }
    }

    /** The recents the profile holds now, newest first. */
    public List<Recent> of(String userName, String profileId) {
        List<Recent> held = recentsOf(userName, profileId);
        synchronized (held) {
            List<Recent> copy = new ArrayList<>(held);
            copy.sort(NEWEST_FIRST);
            return copy;
        }
    }

    /** How many times the recents were asked for. */
    public int fetches() {
        return fetches;
    }

    /**
     * Answers the call {@code method} with these arguments: the JSON answer, or null when the
     * access token is not one of the profile's account.
     */
    String call(String method, JsonArray args, Function<String, String> userOfToken) {
        String userName = userOfToken.apply(text(args, 1));
        if (userName == null) {
            return null;
        }
        String profileId = text(args, 0);
        switch (method) {
            case "getRecents":
                fetches++;
                return getRecents(userName, profileId, text(args, 2), text(args, 3), text(args, 4), text(args, 5), text(args, 6));
            case "addRecents": {
                JsonElement items = args.get(2).getAsJsonObject().get("recentlist_items");
                List<Recent> added = new ArrayList<>();
                if (items != null && items.isJsonArray()) {
                    for (JsonElement item : items.getAsJsonArray()) {
                        added.add(gson.fromJson(item, Recent.class));
                    }
                }
                add(userName, profileId, added.toArray(new Recent[0]));
                return "{}";
            }
            default:
                return null;
        }
    }

    /** The profile's recents that match every filter given (a null one matches all), newest first. */
    private String getRecents(String userName, String profileId, String category, String watchedState,
                              String tag, String lineup, String limit) {
        int most = limit == null ? Integer.MAX_VALUE : Integer.parseInt(limit);
        JsonArray found = new JsonArray();
        for (Recent recent : of(userName, profileId)) {
            if (found.size() >= most) {
                break;
            }
            boolean matches = (category == null || category.equals(recent.category))
                    && (watchedState == null || Boolean.parseBoolean(watchedState) == recent.completed)
                    && (tag == null || tag.equals(recent.ref_type))
                    && (lineup == null || recent.lineup == null || recent.lineup.isEmpty() || lineup.equals(recent.lineup));
            if (matches) {
                found.add(gson.toJsonTree(recent));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("recentlist_items", found);
        return answer.toString();
    }

    private List<Recent> recentsOf(String userName, String profileId) {
        return recents.computeIfAbsent(userName + "/" + profileId, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private static String text(JsonArray args, int index) {
        return StandInBackend.text(index < args.size() ? args.get(index) : null);
    }

    private static final Comparator<Recent> NEWEST_FIRST = Comparator.comparingLong((Recent recent) -> recent.creation_time).reversed();

    /** A recently watched item as the service keeps it: position and duration in seconds (as text), creation_time when it was watched. */
    public static final class Recent {
        String ref_id;
        String ref_type;
        String category;
        String lineup;
        String current_stream_position;
        String duration;
        boolean completed;
        long creation_time;

        /** Content of the ref type ("vod", "channel", "program", ...) watched up to position of duration, at the time (seconds). */
        public Recent(String refType, String refId, long position, long duration, boolean completed, long creationTime) {
            ref_type = refType;
            ref_id = refId;
            current_stream_position = String.valueOf(position);
            this.duration = String.valueOf(duration);
            this.completed = completed;
            creation_time = creationTime;
        }
    }
}
