package com.symerex.client.connect.core.util;

import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Helpers for the parameter maps of backend requests. */
public final class MapUtils {

    private MapUtils() {
    }

    /** The query parameters of a URI, by name. */
    public static final class Query {
        public final Map<String, Object> parameters;

        public Query(Map<String, Object> parameters) {
            this.parameters = parameters;
        }
    }

    /**
     * Trims every value and drops the entries whose value is null or blank, so no empty parameter
     * is sent.
     */
    public static void normalize(Map<String, String> params) {
        if (params == null) {
            return;
        }
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            if (value == null || value.trim().isEmpty()) {
                iterator.remove();
            } else {
                entry.setValue(value.trim());
            }
        }
    }

    /** Makes the parameters ready to send; see {@link #normalize(Map)}. */
    public static void prepare(Map<String, String> params) {
        normalize(params);
    }

    public static void sanitize(Map<String, String> params) {
        normalize(params);
    }

    /** The URI's query parameters; a name given more than once keeps its first value. */
    public static Query parseQuery(Uri uri) {
        Map<String, Object> parameters = new LinkedHashMap<>();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                parameters.put(name, uri.getQueryParameter(name));
            }
        }
        return new Query(parameters);
    }
}
