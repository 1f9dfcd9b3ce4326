package com.symerex.client.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The stand-in backend's recorder (network PVR), part of {@link StandInBackend}: it holds the
 * recordings and series recordings given to it per account and viewer profile and answers the
 * guide service's recording calls as the REST connector makes them:
 * {@code GuideAPI/getListAllRecording} (the profile's recordings whose status is among those asked
 * for, with its series recordings), {@code GuideAPI/getSeriesRecordings} (the profile's series
 * recordings, of one series or all), {@code GuideAPI/createSeriesRecordings} (records the series of
 * the request on each channel it names: a series recording per channel, which the profile then
 * holds, named by the series' title in the guide; the answer tells each channel's series
 * recording), {@code GuideAPI/updateSeriesRecordings} (sets the request's settings, its extra time,
 * repeats and keep-at-most, on the profile's series recordings of its series on each channel it
 * names), {@code GuideAPI/manageSingleRecordings} (an action on one
 * recording: "create" schedules the program of the request, a program of the guide given to it
 * (scheduled while it is still to start, ongoing once it is on air), "cancel", "delete" and
 * "permanent_delete" remove the recording; the answer is the recording acted on) and
 * {@code GuideAPI/getRecordingUsageSummary} (the account's recording quota given to it, in minutes,
 * with the minutes its profiles' recordings have recorded so far and what is left).
 */
public final class StandInRecordings {

    private final Gson gson = new Gson();

    /** The guide whose programs a "create" records. */
    private final StandInGuide guide;

    /** The recordings by account user name and profile id. */
    private final Map<String, List<Recording>> recordings = new ConcurrentHashMap<>();

    /** The series recordings by account user name and profile id. */
    private final Map<String, List<SeriesRecording>> seriesRecordings = new ConcurrentHashMap<>();

    /** The recording quota in minutes by account user name (-1 unlimited; none given reads 0). */
    private final Map<String, Long> quotas = new ConcurrentHashMap<>();

    StandInRecordings(StandInGuide guide) {
        this.guide = guide;
    }

    /** Gives the recordings to the profile of the account with this user name. */
    public void add(String userName, String profileId, Recording... given) {
        recordingsOf(userName, profileId).addAll(Arrays.asList(given));
    }

    /** Gives the series recordings to the profile of the account with this user name. */
    public void addSeries(String userName, String profileId, SeriesRecording... given) {
        seriesRecordingsOf(userName, profileId).addAll(Arrays.asList(given));
    }

    /** Gives the account with this user name a recording quota of so many minutes (-1 unlimited). */
    public void setQuota(String userName, long minutes) {
        quotas.put(userName, minutes);
    }

    /** The series recordings the profile holds now. */
    public List<SeriesRecording> seriesOf(String userName, String profileId) {
        return new ArrayList<>(seriesRecordingsOf(userName, profileId));
    }

    /** The recordings the profile holds now. */
    public List<Recording> of(String userName, String profileId) {
        return new ArrayList<>(recordingsOf(userName, profileId));
    }

    /**
     * Answers the call {@code method} with these arguments: the JSON answer, or null when the
     * account (by access token, or by user name for an action) or the recording is unknown.
     */
    String call(String method, JsonArray args, Function<String, String> userOfToken) {
        switch (method) {
            case "getListAllRecording": {
                String userName = userOfToken.apply(text(args, 0));
                if (userName == null) {
                    return null;
                }
                List<String> statuses = Arrays.asList(text(args, 2).split(","));
                JsonArray found = new JsonArray();
                for (Recording recording : recordingsOf(userName, text(args, 1))) {
                    if (statuses.contains(recording.recording_status)) {
                        found.add(gson.toJsonTree(recording));
                    }
                }
                JsonObject list = new JsonObject();
                list.add("recording", found);
                JsonObject answer = new JsonObject();
                answer.add("recordings", list);
                answer.add("seriesRecordings", series(userName, text(args, 1), null));
                return answer.toString();
            }
            case "getSeriesRecordings": {
                String userName = userOfToken.apply(text(args, 0));
                return userName == null ? null : series(userName, text(args, 1), text(args, 2)).toString();
            }
            case "createSeriesRecordings": {
                String userName = userOfToken.apply(text(args, 0));
                return userName == null ? null : createSeries(userName, text(args, 1), args.get(2).getAsJsonObject());
            }
            case "updateSeriesRecordings": {
                String userName = userOfToken.apply(text(args, 0));
                return userName == null ? null : updateSeries(userName, text(args, 1), args.get(2).getAsJsonObject());
            }
            case "getRecordingUsageSummary":
                return usageSummary(text(args, 0));
            case "manageSingleRecordings":
                return manage(text(args, 0), text(args, 1), text(args, 2), args.get(3).getAsJsonObject());
            default:
                return null;
        }
    }

    /**
     * The account's (named by its account id, its user name) recording quota: allotted, used (the
     * minutes recorded so far by the completed and ongoing recordings of all its profiles) and
     * available (what the quota leaves, none below 0; an unlimited or no quota is told as it is).
     */
    private String usageSummary(String userName) {
        if (userName == null) {
            return null;
        }
        long now = System.currentTimeMillis() / 1000;
        long usedSeconds = 0;
        for (Map.Entry<String, List<Recording>> held : recordings.entrySet()) {
            if (!held.getKey().startsWith(userName + "/")) {
                continue;
            }
            synchronized (held.getValue()) {
                for (Recording recording : held.getValue()) {
                    if ("completed".equals(recording.recording_status) || "ongoing".equals(recording.recording_status)) {
                        usedSeconds += Math.max(Math.min(now, recording.end_time) - recording.start_time, 0);
                    }
                }
            }
        }
        long allotted = quotas.getOrDefault(userName, 0L);
        long used = usedSeconds / 60;
        JsonObject answer = new JsonObject();
        answer.addProperty("time_alloted", allotted);
        answer.addProperty("time_used", used);
        answer.addProperty("time_available", allotted > 0 ? Math.max(allotted - used, 0) : allotted);
        return answer.toString();
    }

    /** The profile's series recordings, of the series with this id or of all when it is null. */
    private JsonObject series(String userName, String profileId, String seriesId) {
        JsonArray found = new JsonArray();
        for (SeriesRecording series : seriesRecordingsOf(userName, profileId)) {
            if (seriesId == null || seriesId.equals(series.series_id)) {
                found.add(gson.toJsonTree(series));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("series_recording", found);
        return answer;
    }

    /** Records the series of the request on each channel it names (a SeriesRecordingResponse). */
    private String createSeries(String userName, String profileId, JsonObject request) {
        String seriesId = StandInBackend.text(request, "series_id");
        JsonArray infos = new JsonArray();
        for (com.google.gson.JsonElement asked : request.getAsJsonArray("series_recording_info")) {
            JsonObject channel = asked.getAsJsonObject();
            SeriesRecording created = new SeriesRecording(UUID.randomUUID().toString(), seriesId, guide.seriesName(seriesId));
            created.channel_id = StandInBackend.text(channel, "channel_id");
            created.profile_id = profileId;
            created.allow_repeat_recording = channel.get("allow_repeat_recording").getAsBoolean();
            created.post_roll_duration = StandInBackend.text(channel, "post_roll_duration");
            created.is_series_across_all_channels = channel.get("is_series_across_all_channels").getAsBoolean();
            created.keep_at_most = channel.get("keep_at_most").getAsInt();
            seriesRecordingsOf(userName, profileId).add(created);
            infos.add(seriesRecordingInfo(created));
        }
        return seriesRecordingResponse(seriesId, infos);
    }

    /** A series recording's info in a SeriesRecordingResponse: its channel and itself. */
    private JsonObject seriesRecordingInfo(SeriesRecording recording) {
        JsonObject info = new JsonObject();
        info.addProperty("channel_id", recording.channel_id);
        info.add("series_recording", gson.toJsonTree(recording));
        return info;
    }

    /** A SeriesRecordingResponse of the series' recording infos. */
    private static String seriesRecordingResponse(String seriesId, JsonArray infos) {
        JsonObject answer = new JsonObject();
        answer.addProperty("series_id", seriesId);
        answer.add("series_recording_info", infos);
        return answer.toString();
    }

    /**
     * Sets the request's settings on the profile's series recordings of its series, on each channel
     * it names (one named by no channel: all of the series'); a SeriesRecordingResponse of those.
     */
    private String updateSeries(String userName, String profileId, JsonObject request) {
        String seriesId = StandInBackend.text(request, "series_id");
        JsonArray infos = new JsonArray();
        for (com.google.gson.JsonElement asked : request.getAsJsonArray("series_recording_info")) {
            JsonObject channel = asked.getAsJsonObject();
            String channelId = StandInBackend.text(channel, "channel_id");
            for (SeriesRecording held : seriesRecordingsOf(userName, profileId)) {
                if (held.series_id.equals(seriesId) && (channelId == null || channelId.equals(held.channel_id))) {
                    held.allow_repeat_recording = channel.get("allow_repeat_recording").getAsBoolean();
                    held.post_roll_duration = StandInBackend.text(channel, "post_roll_duration");
                    held.keep_at_most = channel.get("keep_at_most").getAsInt();
                    infos.add(seriesRecordingInfo(held));
                }
            }
        }
        return seriesRecordingResponse(seriesId, infos);
    }

    /** An action on one recording of the profile; the recording is named by its id, else by its program. */
    private String manage(String userName, String profileId, String action, JsonObject input) {
        if (userName == null || !recordings.containsKey(key(userName, profileId)) && !"create".equals(action)) {
            return null;
        }
        List<Recording> held = recordingsOf(userName, profileId);
        String programId = StandInBackend.text(input, "program_id");
        if ("create".equals(action)) {
            JsonObject program = guide.program(programId);
            if (program == null) {
                return null;
            }
            long start = program.get("start_time").getAsLong();
            String status = start > System.currentTimeMillis() / 1000 ? "scheduled" : "ongoing";
            Recording scheduled = new Recording(UUID.randomUUID().toString(), programId, StandInBackend.text(program, "name"), null, status);
            scheduled.channel_id = StandInBackend.text(program, "channel_id");
            scheduled.start_time = start;
            scheduled.end_time = program.get("end_time").getAsLong();
            held.add(scheduled);
            return gson.toJson(scheduled);
        }
        String recordingId = StandInBackend.text(input, "recording_id");
        synchronized (held) {
            for (Recording recording : held) {
                boolean named = recordingId != null && !recordingId.isEmpty() ? recordingId.equals(recording.id)
                        : programId != null && programId.equals(recording.program_id);
                if (named) {
                    switch (action) {
                        case "cancel":
                        case "delete":
                        case "permanent_delete":
                            held.remove(recording);
                            return gson.toJson(recording);
                        default:
                            return null;
                    }
                }
            }
        }
        return null;
    }

    private List<Recording> recordingsOf(String userName, String profileId) {
        return recordings.computeIfAbsent(key(userName, profileId), k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private List<SeriesRecording> seriesRecordingsOf(String userName, String profileId) {
        return seriesRecordings.computeIfAbsent(key(userName, profileId), k -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    private static String key(String userName, String profileId) {
        return userName + "/" + profileId;
    }

    private static String text(JsonArray args, int index) {
        return StandInBackend.text(index < args.size() ? args.get(index) : null);
    }

    /** A recording of a program, with the fields the app reads of it; times in seconds. */
    public static final class Recording {
        public final String id;
        public final String program_id;
        final String name;
        final String series_id;
        /** The title of the series it is an episode of; null for a movie. */
        final String series_name;
        public final String recording_status;
        String channel_id = "ch-1";
        final List<String> category;
        long start_time;
        long end_time;
        /** Whether the recording is tagged not to be deleted (a saved recording). */
        public boolean do_not_delete;
        /** When the recording was deleted, in seconds; null while it is not (a soft-deleted one stays listed). */
        public Long soft_delete_time;

        /** status: "scheduled", "completed", "ongoing", ...; seriesId null for a movie. */
        public Recording(String id, String programId, String name, String seriesId, String status) {
            this(id, programId, name, seriesId, null, status);
        }

        /** An episode of the series with this id and title (seriesName). */
        public Recording(String id, String programId, String name, String seriesId, String seriesName, String status) {
            this.id = id;
            program_id = programId;
            this.name = name;
            series_id = seriesId == null ? "" : seriesId;
            series_name = seriesName;
            recording_status = status;
            category = seriesId == null ? List.of("movies") : List.of("series");
            long now = System.currentTimeMillis() / 1000;
            start_time = "scheduled".equals(status) ? now + 3600 : now - 7200;
            end_time = start_time + 3600;
        }
    }

    /** A series recording (the rule that records a series on a channel). */
    public static final class SeriesRecording {
        final String id;
        public final String series_id;
        final String name;
        public String channel_id = "ch-1";
        String profile_id;
        boolean allow_repeat_recording;
        /** The extra time recorded after each episode, in seconds ("0": none). */
        public String post_roll_duration = "0";
        boolean is_series_across_all_channels;
        int keep_at_most;

        public SeriesRecording(String id, String seriesId, String name) {
            this.id = id;
            series_id = seriesId;
            this.name = name;
        }
    }
}
