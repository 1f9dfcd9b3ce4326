package com.symerex.client.rest;

/**
 * The REST connector's shared settings: the default cache time sent with cacheable requests, the
 * folder of the HTTP cache, and the policy that shapes the OkHttp clients it creates.
 */
public class MobiRestConnector {

    /** Cache time, in seconds, sent with requests whose answers may be cached. */
    public static final String CACHE_TIME_DEFAULT = "300";

    /** The folder, under the app's cache folder, that holds the HTTP cache. */
    public static final String CACHE_SUB_DIR = "http-cache";

    /** Decides how the OkHttp clients of the connector are built. */
    public interface HttpClientPolicy {

        /** Whether the clients share one connection pool. */
        boolean useSharedConnectionPool();

        /** Whether an application interceptor of the class may be added; yes by default. */
        default boolean canAddAppInterceptor(Class<?> interceptorClass) {
            return true;
        }

        /** Whether a network interceptor of the class may be added; yes by default. */
        default boolean canAddNetworkInterceptor(Class<?> interceptorClass) {
            return true;
        }
    }
}
