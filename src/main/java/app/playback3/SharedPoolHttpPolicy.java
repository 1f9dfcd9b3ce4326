/*
 * HTTP client policy for the REST connector. Both interceptor checks defer to the interface
 * defaults. Whether to share the connection pool is read from a client-config boolean on every
 * call.
 */
package app.playback3;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.rest.MobiRestConnector;
import media.config.MediaInitParams;

public final class SharedPoolHttpPolicy
implements MobiRestConnector.HttpClientPolicy {
    @Override
    public final boolean canAddAppInterceptor(Class clazz) {
        // Delegates explicitly to the interface default, so behaviour matches not overriding this
        // method.
        return MobiRestConnector.HttpClientPolicy.super.canAddAppInterceptor(clazz);
    }

    @Override
    public final boolean canAddNetworkInterceptor(Class clazz) {
        return MobiRestConnector.HttpClientPolicy.super.canAddNetworkInterceptor(clazz);
    }

    @Override
    public final boolean useSharedConnectionPool() {
        Logger2 logger2 = Logger2.getInstance();
        MediaInitParams mediaInitParams = BasePlayer.mediaInitParams;
        logger2.logDebug("e", "useSharedConnectionPool");
        // Not cached, so each call returns the config's current value.
        return AppManager.appDependencies.getClientConfig().getBoolean("enable_okhttpclient_shared_connection_pool");
    }
}
