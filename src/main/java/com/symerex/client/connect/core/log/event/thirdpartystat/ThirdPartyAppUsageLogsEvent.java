package com.symerex.client.connect.core.log.event.thirdpartystat;

import com.symerex.client.connect.core.log.LogEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

/**
 * One batch of other apps' usage records: the records as JSON, the platform SDK level, where the
 * records were read from and the end time (ms) of the time they cover.
 */
public class ThirdPartyAppUsageLogsEvent extends LogEvent {

    public ThirdPartyAppUsageLogsEvent(String usageLogs, String sdkVersion, String source, String batchEndTime) {
        super("Third Party App Usage Logs");
        Map<String, JsonElement> fields = new LinkedHashMap<>();
        fields.put("usage_logs", JsonElementKt.JsonPrimitive(usageLogs));
        fields.put("sdk_version", JsonElementKt.JsonPrimitive(sdkVersion));
        fields.put("source", JsonElementKt.JsonPrimitive(source));
        fields.put("batch_end_time", JsonElementKt.JsonPrimitive(batchEndTime));
        JsonObject payload = new JsonObject(fields);
        setRetaPayload(() -> payload);
    }
}
