/*
 * Works out the device's current connection by asking the ConnectivityManager for the active
 * network's capabilities and mapping the first matching transport to a ConnectionType. The
 * instance snapshot, NetworkInfo and the boolean checks each call getConnectionType again, so
 * nothing is cached and each result reflects the moment of the call.
 */
package com.symerex.client.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Reads the device's current network connection. */
public final class NetworkUtil {

    /** The kind of connection, with the label sent in requests and logs. */
    public enum ConnectionType {
        WIFI("wifi"),
        ETHERNET("ethernet"),
        CELLULAR("cellular"),
        OTHER("other"),
        NONE("none");

        /**
         * The lowercase label; getLabel and toString both return it, so string concatenation
         * yields "wifi" rather than "WIFI".
         */
        public final String value;

        ConnectionType(String value) {
            this.value = value;
        }

        public String getLabel() {
            return value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /** The current connection. */
    public static final class NetworkInfo {
        public final ConnectionType type;

        public NetworkInfo(ConnectionType type) {
            this.type = type;
        }

        public boolean isConnected() {
            return type != ConnectionType.NONE;
        }
    }

    /** The connection type when this was made. */
    public final ConnectionType connectionType;

    private NetworkUtil(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    /** A snapshot of the current connection. */
    public static NetworkUtil getInstance(Context context) {
        return new NetworkUtil(getConnectionType(context));
    }

    public static NetworkUtil get(Context context) {
        return getInstance(context);
    }

    public static NetworkInfo getNetworkInfo(Context context) {
        return new NetworkInfo(getConnectionType(context));
    }

    public static ConnectionType getConnectionType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service the device is treated as offline instead of failing.
        if (manager == null) {
            return ConnectionType.NONE;
        }
        Network network = manager.getActiveNetwork();
        // No active network, or no capabilities for it, both end as NONE at the next check.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        if (capabilities == null) {
            return ConnectionType.NONE;
        }
        // The checks run in this order, so a network reporting both Wi-Fi and cellular transports
        // counts as WIFI.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectionType.WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return ConnectionType.ETHERNET;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ConnectionType.CELLULAR;
        }
        // A transport not checked above still counts as connected, because only NONE means
        // offline.
        return ConnectionType.OTHER;
    }

    /** True when there is an active network connection. */
    public static boolean isConnected(Context context) {
        return getConnectionType(context) != ConnectionType.NONE;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }
}
