package com.symerex.client.connect.core.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Small unmodifiable maps of placeholder replacements for the dictionary's formatted strings.
 * The one-entry forms take the value first and the placeholder second:
 * {@code of(title, "{SERIES_TITLE}")} maps "{SERIES_TITLE}" to title. The two-entry form takes
 * placeholder, value, placeholder, value.
 */
public final class ImmutableMap {

    private ImmutableMap() {
    }

    public static Map<String, String> of(String value, String key) {
        return Collections.singletonMap(key, value);
    }

    public static Map<String, String> of(String key1, String value1, String key2, String value2) {
        Map<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        return Collections.unmodifiableMap(map);
    }

    /** Three placeholders with their values, in the same placeholder, value order. */
    public static Map<String, String> of(String key1, String value1, String key2, String value2,
            String key3, String value3) {
        Map<String, String> map = new HashMap<>();
        map.put(key1, value1);
        map.put(key2, value2);
        map.put(key3, value3);
        return Collections.unmodifiableMap(map);
    }

    public static Map<String, String> singleEntry(String value, String key) {
        return of(value, key);
    }

    public static Map<String, String> singleton(String value, String key) {
        return of(value, key);
    }

    public static Map<String, String> create(String value, String key) {
        return of(value, key);
    }

    public static Map<String, String> b(String value, String key) {
        return of(value, key);
    }
}
