package com.symerex.client.rest.data;

import java.util.Map;

/**
 * How to open one OTT provider's app on each kind of device: the intent for each device type,
 * keyed by the DeviceType name ("MOBILE", "ANDROID_TV", "FIRE_TV"). The service answers a map of
 * these by provider key, as does the app's "ott_playback_instructions_v2.json" asset.
 */
public class OTTPlaybackInstructions {

    private Map<String, OTTIntent> intents;

    public Map<String, OTTIntent> getIntents() {
        return intents;
    }

    /** The intent for the device type, or null when the provider gives none for it. */
    public OTTIntent getIntent(String deviceType) {
        return intents == null ? null : intents.get(deviceType);
    }

    @Override
    public String toString() {
        return "OTTPlaybackInstructions{intents=" + intents + "}";
    }
}
