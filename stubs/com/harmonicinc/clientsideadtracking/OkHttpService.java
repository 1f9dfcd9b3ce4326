package com.harmonicinc.clientsideadtracking;

import adtracking.RefreshResult;
import beacon.errors.TrackingError;
import com.harmonicinc.clientsideadtracking.error.AdTrackingErrorListener;
import com.harmonicinc.clientsideadtracking.tracking.model.InitResponse;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;
import kotlin.Pair;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Harmonic's client-side ad tracking SDK (com.harmonicinc.clientsideadtracking), which
 * is not served; only the members the app calls.
 *
 * The SDK's HTTP side: starts an ad session for a stream (GET with initSession=true, answered with
 * the session's manifest and tracking URLs), refreshes it, and fires beacons. Calls block: callers
 * run them off the main thread.
 */
public class OkHttpService {
    private final OkHttpClient client;
    private AdTrackingErrorListener errorListener;

    public OkHttpService(int timeoutSeconds, List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .callTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .followRedirects(true);
        builder.interceptors().addAll(interceptors);
        builder.networkInterceptors().addAll(networkInterceptors);
        client = builder.build();
    }

    public void setErrorListener(AdTrackingErrorListener listener) {
        errorListener = listener;
    }

    /** Starts the session; null (and the error listener told) when it fails. */
    public InitResponse getInitResponse(String url) throws IOException {
        HttpUrl initUrl = HttpUrl.get(url).newBuilder().addQueryParameter("initSession", "true").build();
        try (Response response = client.newCall(new Request.Builder().url(initUrl).build()).execute()) {
            ResponseBody body = response.body();
            if (response.isSuccessful() && body != null) {
                try {
                    JSONObject json = new JSONObject(body.string());
                    return new InitResponse(json.getString("manifestUrl"), json.optString("trackingUrl", null));
                } catch (JSONException e) {
                    notifyError(new TrackingError.SessionInitError(response.code(), url, "Failed to decode init response", e, true));
                    return null;
                }
            }
            notifyError(new TrackingError.SessionInitError(response.code(), url, "Init request failed: " + response.message(), null, true));
            return null;
        }
    }

    /** Asks for the session's URL again; the second value is the failure, null when it succeeded. */
    public Pair<Boolean, RefreshResult> refreshSession(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.isSuccessful()) {
                return new Pair<>(true, null);
            }
            return new Pair<>(false, new RefreshResult(response.code(), "GET::" + response.message(), url));
        }
    }

    /** Fires one beacon URL; a failure goes to the error listener. */
    public void fireBeacon(String beaconUrl, String event) {
        try (Response response = client.newCall(new Request.Builder().url(beaconUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                notifyError(new TrackingError.BeaconError(response.code(), beaconUrl, event, response.message(), null));
            }
        } catch (IOException e) {
            notifyError(new TrackingError.BeaconError(-1, beaconUrl, event, String.valueOf(e.getMessage()), e));
        }
    }

    private void notifyError(TrackingError error) {
        AdTrackingErrorListener listener = errorListener;
        if (listener != null) {
            listener.handleTrackingError(error);
        }
    }
}
