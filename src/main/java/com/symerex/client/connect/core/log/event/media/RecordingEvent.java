/*
 * Maps a recording event name to its RetaEventEnum. For the five known names it registers a
 * payload supplier that adds display content info plus the optional action, batch id and
 * soft-delete flag. Any other name still creates the LogEvent but sets no payload.
 */
package com.symerex.client.connect.core.log.event.media;

import com.symerex.client.connect.core.log.LogEvent;
import com.symerex.client.connect.core.log.event.EventPayload;
import com.symerex.client.connect.core.log.event.RetaEventEnum;

public class RecordingEvent extends LogEvent {
    private final String batchId;
    private final Boolean isSoftDelete;

    public RecordingEvent(String eventName) {
        this(eventName, null);
    }

    public RecordingEvent(String eventName, final String actionType) {
        this(eventName, actionType, null, null);
    }

    /**
     * A null actionType, batchId or isSoftDelete means the matching key is left out of the
     * payload. The shorter constructors pass null for every argument they omit.
     */
    public RecordingEvent(String eventName, final String actionType, final String batchId, final Boolean isSoftDelete) {
        super(eventName);
        this.batchId = batchId;
        this.isSoftDelete = isSoftDelete;

        RetaEventEnum event;
        // A switch on a null String throws NullPointerException. Matching is exact and
        // case-sensitive, so "deleted recording" falls to the default and no payload is set.
        switch (eventName) {
            case "Cancelled Recording":
                event = RetaEventEnum.CANCELLED_RECORDING;
                break;
            case "Updated Recording":
                event = RetaEventEnum.UPDATED_RECORDING;
                break;
            case "Scheduled Recording":
                event = RetaEventEnum.SCHEDULED_RECORDING;
                break;
            case "Deleted Recording":
                event = RetaEventEnum.DELETED_RECORDING;
                break;
            case "Modify Recording State":
                event = RetaEventEnum.MODIFY_RECORDING_STATE;
                break;
            default:
                event = null;
                break;
        }

        if (event != null) {
            setRetaPayload(() -> {
                EventPayload.Builder builder = new EventPayload.Builder(event)
                        .displayContentInfo();

                if (actionType != null) {

                    builder.put("action", actionType);
                }
                if (batchId != null) {

                    builder.put("batch_id", batchId);
                }
                if (isSoftDelete != null) {

                    // The Boolean is sent as the text "true" or "false".
                    builder.put("is_soft_delete", String.valueOf(isSoftDelete));
                }

                return builder.buildRetaPayload();
            });
        }
    }
}
