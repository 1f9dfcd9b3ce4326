/*
 * Holds a log tag built from two simple class names, "ClientConfig/ClientConfigTag".
 */
package config;

import com.symerex.client.connect.core.util.clientconfig.ClientConfig;

public final class ClientConfigTag {

    public static final String TAG = ClientConfig.class.getSimpleName() + "/" + ClientConfigTag.class.getSimpleName();
}
