package com.symerex.client.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in backend's OTT (over-the-top app) provider list, part of {@link StandInBackend}: it
 * holds the providers given to it (id, external provider id, name, type) and answers
 * {@code CoreAPI/getOttProviders(providerType, offset, limit)} with one page of the providers of the
 * types asked for (a comma-separated list; all when none is named), in the order given, from the
 * offset and at most the limit's, with the number of all of them as its {@code total}.
 * <p>
 * It also holds the providers' playback instructions given to it: for a provider key and a device
 * type ("FIRE_TV", "ANDROID_TV", "MOBILE"), the intent that opens the provider's app (its package,
 * action, data link with a {@code {{media_id}}} placeholder, and store link), and answers
 * {@code CoreAPI/getPlaybackInstructions(carrier, appVersion, platform, model, device)} with the
 * instructions of each provider, by provider key, as {@code intents} by device type, for the
 * "android" platform (none for another).
 */
public final class StandInOttProviders {

    /** The providers given to it, in order, as the service sends them. */
    private final List<JsonObject> providers = new CopyOnWriteArrayList<>();

    /** The playback instructions given to it: each provider key's intents by device type. */
    private final Map<String, JsonObject> instructions = new ConcurrentHashMap<>();

    /** Adds a provider: its id, the external id (its app's package), its name and provider type. */
    public void add(String id, String externalProviderId, String name, String type) {
        JsonObject provider = new JsonObject();
        provider.addProperty("id", id);
        provider.addProperty("external_provider_id", externalProviderId);
        provider.addProperty("name", name);
        provider.addProperty("type", type);
        providers.add(provider);
    }

    /** The page of the providers of the call's types (JSON) that its offset and limit name. */
    String getOttProviders(JsonArray args) {
        String types = StandInBackend.text(args.get(0));
        List<String> asked = types == null || types.isEmpty() ? null : Arrays.asList(types.split(","));
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject provider : providers) {
            if (asked == null || asked.contains(StandInBackend.text(provider, "type"))) {
                matching.add(provider);
            }
        }
        int offset = args.get(1).getAsInt();
        int limit = args.get(2).getAsInt();
        JsonArray page = new JsonArray();
        for (int i = offset; i < matching.size() && i < offset + limit; i++) {
            page.add(matching.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("providers", page);
        answer.addProperty("total", matching.size());
        return answer.toString();
    }

    /**
     * Adds the intent that opens the provider's app on a device type: its package, action, data
     * link (with {@code {{media_id}}} where the media id goes) and the store link.
     */
    public void addPlaybackInstructions(String providerKey, String deviceType, String packageName, String action,
                                        String data, String storeLink) {
        JsonObject intent = new JsonObject();
        intent.addProperty("package_name", packageName);
        intent.addProperty("action", action);
        intent.addProperty("data", data);
        intent.addProperty("player_download_url", storeLink);
        instructions.computeIfAbsent(providerKey, key -> new JsonObject()).add(deviceType, intent);
    }

    /** The playback instructions of each provider (JSON) for the call's platform (its third argument). */
    String getPlaybackInstructions(JsonArray args) {
        JsonObject answer = new JsonObject();
        if ("android".equals(StandInBackend.text(args.get(2)))) {
            for (Map.Entry<String, JsonObject> provider : instructions.entrySet()) {
                JsonObject byProvider = new JsonObject();
                byProvider.add("intents", provider.getValue());
                answer.add(provider.getKey(), byProvider);
            }
        }
        return answer.toString();
    }
}
