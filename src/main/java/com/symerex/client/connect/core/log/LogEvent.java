package com.symerex.client.connect.core.log;

import kotlin.jvm.functions.Function0;
import kotlinx.serialization.json.JsonObject;

/**
 * An analytics event handed to {@link Logger2#logEvent}. It carries its display name and, when the
 * event is reported to Reta, a supplier that builds the Reta payload only when it is called.
 */
public class LogEvent {
    private final String name;
    private Function0<JsonObject> retaPayload;

    public LogEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Null when the event has no Reta payload. */
    public Function0<JsonObject> getRetaPayload() {
        return retaPayload;
    }

    public void setRetaPayload(Function0<JsonObject> retaPayload) {
        this.retaPayload = retaPayload;
    }

    @Override
    public String toString() {
        return name;
    }
}
