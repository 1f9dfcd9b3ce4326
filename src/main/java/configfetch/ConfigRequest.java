/*
 * Wraps one blocking OkHttp call per request. create binds an endpoint and does not keep the
 * context. execute reads the endpoint's URL through one client that every instance shares, and
 * turns any failure into an unchecked IllegalStateException.
 */
package configfetch;

import android.content.Context;

import java.io.IOException;

import configsource.ConfigEndpoint;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches the raw client config JSON from a ConfigEndpoint; execute() blocks and returns the body. */
public final class ConfigRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final ConfigEndpoint endpoint;

    private ConfigRequest(ConfigEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public static ConfigRequest create(Context context, ConfigEndpoint endpoint) {
        return new ConfigRequest(endpoint);
    }

    public String execute() {
        // Try-with-resources closes the response whether the body is read or an exception leaves
        // the block.
        try (Response response = CLIENT.newCall(new Request.Builder().url(endpoint.url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status such as 404 fails here with that code in the message, as does a
                // response without a body.
                throw new IllegalStateException("Client config request failed: " + response.code());
            }
            return response.body().string();
        } catch (IOException e) {
            // Network and read failures are rethrown unchecked, with the cause kept.
            throw new IllegalStateException("Client config request failed", e);
        }
    }
}
