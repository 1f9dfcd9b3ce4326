package com.symerex.client.connect.core.log.event.screen;

import com.symerex.client.connect.core.log.LogEvent;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

/**
 * A click that launches another app (from the apps row or the main navigation): where it was
 * clicked, the app launched and the title shown for it.
 */
public class ThirdPartyAppLaunchClickEvent extends LogEvent {

    public ThirdPartyAppLaunchClickEvent(String screenName, String appId, String appTitle) {
        super("Third Party App Launch Click");
        Map<String, JsonElement> fields = new LinkedHashMap<>();
        fields.put("screen_name", JsonElementKt.JsonPrimitive(screenName));
        fields.put("app_id", JsonElementKt.JsonPrimitive(appId));
        fields.put("app_title", JsonElementKt.JsonPrimitive(appTitle));
        JsonObject payload = new JsonObject(fields);
        setRetaPayload(() -> payload);
    }
}
