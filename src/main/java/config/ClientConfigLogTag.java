/*
 * Builds the log tag used by ClientConfigLoader and ClientConfigSaver,
 * "ClientConfig/ClientConfigLogTag".
 */
package config;

import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

public final class ClientConfigLogTag {

    public static final String TAG = ClientConfig.class.getSimpleName() + "/" + ClientConfigLogTag.class.getSimpleName();
}
