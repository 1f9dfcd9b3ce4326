package configsource;

/** Where a client config is fetched from: the URL that ConfigRequest reads. */
public final class ConfigEndpoint {
    public final String url;

    public ConfigEndpoint(String url) {
        this.url = url;
    }
}
