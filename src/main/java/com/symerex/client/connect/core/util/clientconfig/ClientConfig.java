package com.symerex.client.connect.core.util.clientconfig;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client configuration served by the backend: one JSON object of feature switches, limits
 * and nested settings, read by key. Missing keys read as false, 0, "" or an empty object/array.
 */
public class ClientConfig {

    private static final Gson GSON = new Gson();

    private final JSONObject json;

    public ClientConfig(JSONObject json) {
        this.json = json;
    }

    public boolean hasKey(String key) {
        return json.has(key);
    }

    /** A config is supported when the configuration holds an entry for it. */
    public boolean supportsConfig(String key) {
        return hasKey(key);
    }

    public boolean getBoolean(String key) {
        return json.optBoolean(key, false);
    }

    /** Whether the feature flag of this key is on (false when the config lacks it). */
    public boolean isEnabled(String key) {
        return getBoolean(key);
    }

    public int getInt(String key) {
        return json.optInt(key, 0);
    }

    /** An integer setting such as a limit or an interval in seconds. */
    public int getConfig(String key) {
        return getInt(key);
    }

    public long getLong(String key) {
        return json.optLong(key, 0L);
    }

    /** A numeric setting such as a timeout in seconds (the same as {@link #getLong(String)}). */
    public long getNumber(String key) {
        return getLong(key);
    }

    public double getDouble(String key) {
        return json.optDouble(key, 0d);
    }

    public String getString(String key) {
        return json.optString(key, "");
    }

    public JSONObject getJSONObject(String key) {
        JSONObject value = json.optJSONObject(key);
        return value != null ? value : new JSONObject();
    }

    public JSONObject getJsonObject(String key) {
        return getJSONObject(key);
    }

    public JSONArray getJSONArray(String key) {
        JSONArray value = json.optJSONArray(key);
        return value != null ? value : new JSONArray();
    }

    public JSONArray getJsonArray(String key) {
        return getJSONArray(key);
    }

    /**
     * The entry as plain Java values (objects as maps, arrays as lists; strings, numbers and
     * booleans as they are), or null when missing.
     */
    public Object getObject(String key) {
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (!(value instanceof JSONObject) && !(value instanceof JSONArray)) {
            return value;
        }
        return GSON.fromJson(value.toString(), Object.class);
    }

    /** The entry read into the given class, or null when missing. */
    public <T> T getConfigObject(Class<T> type, String key) {
        Object value = json.opt(key);
        if (value == null) {
            return null;
        }
        return GSON.fromJson(value.toString(), type);
    }

    /** The entry read into the given class, or null when missing. */
    public <T> T getObject(Class<T> type, String key) {
        return getConfigObject(type, key);
    }

    public <T> T loadConfig(Class<T> type, String key) {
        return getConfigObject(type, key);
    }
}
