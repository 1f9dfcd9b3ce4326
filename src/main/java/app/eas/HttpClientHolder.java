/*
 * Wraps one OkHttpClient reference so it can be passed around as a single object.
 */
package app.eas;

import okhttp3.OkHttpClient;

/** Holds an HTTP client. */
public final class HttpClientHolder {
    public final OkHttpClient httpClient;

    public HttpClientHolder(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }
}
