/*
 * Answers the rest connector's client setup questions: whether clients share a connection pool
 * comes from a client config flag, and interceptor checks fall through to the interface's default
 * methods.
 */
package com.symerex.client.connect.core.util;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.rest.MobiRestConnector;

/**
 * Policy class for configuring okhttp clients created within the rest connector.
 */
public final class HttpClientPolicyImpl implements MobiRestConnector.HttpClientPolicy {
    @Override
    public boolean useSharedConnectionPool() {
        // Each call logs a debug line and then reads the flag again, so a config change is seen by
        // the next call.
        Logger2.getInstance().debug("Fresco", "useSharedConnectionPool");
        return AppManager.appDependencies.getClientConfig().getBoolean("enable_okhttpclient_shared_connection_pool");
    }

    @Override
    public boolean canAddAppInterceptor(Class aClass) {
        return MobiRestConnector.HttpClientPolicy.super.canAddAppInterceptor(aClass);
    }

    @Override
    public boolean canAddNetworkInterceptor(Class aClass) {
        return MobiRestConnector.HttpClientPolicy.super.canAddNetworkInterceptor(aClass);
    }
}
