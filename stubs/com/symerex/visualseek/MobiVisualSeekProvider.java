package com.symerex.visualseek;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the visual seek SDK (com.symerex.visualseek), which is not served.
 *
 * Holds one seek model and one model callback per media session token.
 */
public class MobiVisualSeekProvider {

    /** The kind of stream a seek model covers. */
    public enum VS_MEDIA_TYPE {
        LIVE,
        VOD,
        RECORDING,
        CATCHUP
    }

    private static final MobiVisualSeekProvider INSTANCE = new MobiVisualSeekProvider();

    /** Models by session token; a token no longer used lets its model go. */
    public final Map<Object, MobiVisualSeek> models = new WeakHashMap<>();
    public final Map<Object, ModelCallback> callbacks = new HashMap<>();

    public static MobiVisualSeekProvider getInstance() {
        return INSTANCE;
    }

    /** Drops the model and the callback of a session token. */
    public void remove(Object token) {
        models.remove(token);
        callbacks.remove(token);
    }

    /** Told the thumbnail interval of a session's model once its thumbnails are set up. */
    public class ModelCallback {

        public final Object token;
        /** Seconds between thumbnails; -1 until the model is ready. */
        public volatile int interval = -1;

        public ModelCallback(Object token) {
            this.token = token;
        }

        public void onIntervalReady(int interval) {
            this.interval = interval;
        }
    }
}
