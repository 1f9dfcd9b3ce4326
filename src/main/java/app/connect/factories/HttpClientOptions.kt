package app.connect.factories

/**
 * How [NetworkModule.createHttpClientBuilder] sets up a client builder: whether its clients share
 * the app's one connection pool (the REST connector's policy decides that for its own clients).
 */
class HttpClientOptions(
    @JvmField val useSharedConnectionPool: Boolean = false,
)
