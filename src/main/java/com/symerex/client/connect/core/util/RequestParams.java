package com.symerex.client.connect.core.util;

import android.net.Uri;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query parameters of a backend request, by key, in the order they were put. A list parameter
 * is one comma-separated value. Subclasses may limit the keys they accept with
 * {@link #isValidKey(String)}.
 */
public class RequestParams {

    /** The parameters by key. */
    public final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    /** The parameters by key: the same map as {@link #values}, under its other name. */
    public final LinkedHashMap<String, String> params = values;

    /** The kind of request, for subclasses that tell several apart; 0 by default. */
    public final int kind;

    public RequestParams() {
        this(0);
    }

    public RequestParams(int kind) {
        this.kind = kind;
    }

    /** A copy of the parameters. */
    public Map<String, String> toMap() {
        return new LinkedHashMap<>(values);
    }

    /** Whether the key may be sent with this request; every key by default. */
    public boolean isValidKey(String key) {
        return true;
    }

    /** True when every parameter's key is one this request accepts. */
    public boolean isValid() {
        for (String key : values.keySet()) {
            if (!isValidKey(key)) {
                return false;
            }
        }
        return true;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        put(key, value, false);
    }

    /**
     * Sets the parameter, or with append adds the value to the comma-separated list already
     * there. A null value removes the parameter (append leaves it as it is).
     */
    public void put(String key, String value, boolean append) {
        if (value == null) {
            if (!append) {
                values.remove(key);
            }
            return;
        }
        String current = values.get(key);
        if (append && current != null && !current.isEmpty()) {
            values.put(key, current + "," + value);
        } else {
            values.put(key, value);
        }
    }

    public void set(String key, String value) {
        put(key, value, false);
    }

    /** Same as {@link #put(String, String, boolean)}. */
    public void putParam(String key, String value, boolean append) {
        put(key, value, append);
    }

    /** Same as {@link #put(String, String, boolean)}, under the name the page models use. */
    public void addParam(String key, String value, boolean append) {
        put(key, value, append);
    }

    /**
     * Puts each key=value pair of a URL query ("a=1&b=2"; a leading '?' is skipped), with decode
     * after URL-decoding keys and values. A pair without '=' puts an empty value.
     */
    public void parseQuery(String query, boolean decode) {
        if (query == null) {
            return;
        }
        String pairs = query.startsWith("?") ? query.substring(1) : query;
        for (String pair : pairs.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int separator = pair.indexOf('=');
            String key = separator >= 0 ? pair.substring(0, separator) : pair;
            String value = separator >= 0 ? pair.substring(separator + 1) : "";
            if (decode) {
                key = Uri.decode(key);
                value = Uri.decode(value);
            }
            put(key, value, false);
        }
    }

    /** Puts the value only when the key has none yet. */
    public void putIfAbsent(String key, Object value) {
        if (!values.containsKey(key) && value != null) {
            values.put(key, String.valueOf(value));
        }
    }

    /**
     * Adds a value, or each value of a collection, to the key's comma-separated list. Null and
     * empty values are left out.
     */
    public void putList(String key, Object value) {
        if (value instanceof Collection) {
            for (Object item : (Collection<?>) value) {
                putList(key, item);
            }
        } else if (value != null && !String.valueOf(value).isEmpty()) {
            put(key, String.valueOf(value), true);
        }
    }

    /** Puts the value's string form when the value is not null. */
    public static void addIfPresent(RequestParams params, String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value), false);
        }
    }

    public static void putInt(RequestParams params, String key, int value) {
        params.put(key, String.valueOf(value), false);
    }
}
