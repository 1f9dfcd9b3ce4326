package com.symerex.client.connect.core.log;

/**
 * Base of the objects that an event payload takes whole: the subclass's fields, under their
 * {@code @SerializedName} names, become fields of the payload (see EventPayload.Builder.put).
 */
public abstract class EventInfo {
}
