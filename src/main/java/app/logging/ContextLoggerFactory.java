/*
 * SLF4J logger factory that hands out one SubstituteLogger per name, created on first request and
 * cached for later calls. The no-argument constructor builds the cache and the event queue that
 * every logger it creates shares. getLogger is synchronized, so concurrent first requests for one
 * name still get a single instance.
 */
package app.logging;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.helpers.SubstituteLogger;

public final class ContextLoggerFactory implements ILoggerFactory {
    // Holds the context, or the logger cache when built without arguments
    public final Object loggers;
    /**
     * Read only when a logger is first created, so changing it later does not reach loggers
     * already cached.
     */
    public boolean debugEnabled = false;
    public Serializable eventQueue;

    public ContextLoggerFactory(Context context) {
        this.loggers = context;
    }

    @Override
    public synchronized Logger getLogger(String name) {
        SubstituteLogger logger = (SubstituteLogger) ((HashMap) this.loggers).get(name);
        if (logger == null) {
            logger = new SubstituteLogger(name, (LinkedBlockingQueue) this.eventQueue, this.debugEnabled);
            ((HashMap) this.loggers).put(name, logger);
        }

        return logger;
    }

    public ContextLoggerFactory() {
        this.loggers = new HashMap<>();
        this.eventQueue = new LinkedBlockingQueue<>();
    }
}
