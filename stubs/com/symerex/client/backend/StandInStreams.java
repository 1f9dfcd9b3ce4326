package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The stand-in backend's stream manager and media server, part of {@link StandInBackend}. It
 * counts the running streams of each account: the stream manager's
 * {@code StreamManagerServiceApi/streamAction} with action "play" starts a stream under the
 * request's session id (refused with 403 "stream_limit_reached" while the account already runs
 * as many streams as its limit), "heartbeat" keeps a running one alive and "stop" ends it; the
 * answer tells the keep-alive interval. It serves the streams' media at
 * {@code GET /stream/<session type>/<media id>} (the id URL-encoded) for the media ids given to it: one second of
 * silence as a WAV file, written by the JDK's sound API; any other media id is not found (404).
 */
public final class StandInStreams {

    /** How often (ms) a running stream must be kept alive. */
    public static final long KEEP_ALIVE_MS = 30_000L;

    /** The session ids of the running streams, by account user name. */
    private final Map<String, Set<String>> running = new ConcurrentHashMap<>();

    /** The media ids it serves. */
    private final Set<String> media = ConcurrentHashMap.newKeySet();

    /** The paths of the media it served, in order. */
    private final List<String> served = new CopyOnWriteArrayList<>();

    /** How many streams one account may run at once. */
    private static final int LIMIT = 2;

    /** Serves the media of this id. */
    public void addMedia(String mediaId) {
        media.add(mediaId);
    }

    /** The number of streams the account with this user name runs now. */
    public int playing(String userName) {
        Set<String> sessions = running.get(userName);
        return sessions == null ? 0 : sessions.size();
    }

    /** The paths (with their queries) of the media served so far. */
    public List<String> served() {
        return new ArrayList<>(served);
    }

    /** The stream action of the account whose access token the call carries (args[1]). */
    void streamAction(HttpExchange exchange, JsonArray args, Function<String, String> userOfToken) throws IOException {
        String token = StandInBackend.text(args.get(1));
        String userName = token == null ? null : userOfToken.apply(token);
        if (userName == null) {
            StandInBackend.answer(exchange, 401, StandInBackend.error("invalid_token"));
            return;
        }
        String action = StandInBackend.text(args.get(4));
        String sessionId = StandInBackend.text(args.get(6).getAsJsonObject(), "sessionId");
        Set<String> sessions = running.computeIfAbsent(userName, name -> ConcurrentHashMap.newKeySet());
        synchronized (sessions) {
            if ("play".equals(action) && !sessions.contains(sessionId)) {
                if (sessions.size() >= LIMIT) {
                    StandInBackend.answer(exchange, 403, StandInBackend.error("stream_limit_reached"));
                    return;
                }
                sessions.add(sessionId);
            } else if ("heartbeat".equals(action) && !sessions.contains(sessionId)) {
                StandInBackend.answer(exchange, 404, StandInBackend.error("no_such_stream"));
                return;
            } else if ("stop".equals(action)) {
                sessions.remove(sessionId);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("keepAliveTime", KEEP_ALIVE_MS);
        StandInBackend.answer(exchange, 200, answer.toString());
    }

    /** A GET of /stream/<session type>/<media id>: the media as a WAV file, or 404. */
    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String mediaId = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
        if (!media.contains(mediaId)) {
            StandInBackend.answer(exchange, 404, StandInBackend.error("not_found"));
            return;
        }
        served.add(exchange.getRequestURI().toString());
        byte[] body = silence();
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One second of 8 kHz 16-bit mono silence, as a WAV file. */
    private static byte[] silence() throws IOException {
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        byte[] samples = new byte[8000 * 2];
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        try (AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(samples), format, 8000)) {
            AudioSystem.write(in, AudioFileFormat.Type.WAVE, wav);
        }
        return wav.toByteArray();
    }
}
