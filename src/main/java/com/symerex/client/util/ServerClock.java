package com.symerex.client.util;

/**
 * The server's time as the client knows it, in epoch milliseconds. Nothing in the app syncs it
 * with a time server, so it reads the device's wall clock.
 */
public final class ServerClock {

    private static final ServerClock INSTANCE = new ServerClock();

    private ServerClock() {
    }

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    public long getCurrentTimeMillis() {
        return TimeUtils.now();
    }

    /** Same as {@link #getCurrentTimeMillis()}. */
    public long now() {
        return getCurrentTimeMillis();
    }
}
