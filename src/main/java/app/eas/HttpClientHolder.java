package app.eas;

import okhttp3.v_2;

/** Holds an HTTP client. */
public final class HttpClientHolder {
    public final v_2 httpClient;

    /**
     * This only stores the reference; the client is neither built nor closed here.
     */
    public HttpClientHolder(v_2 httpClient) {
        this.httpClient = httpClient;
    }
}
