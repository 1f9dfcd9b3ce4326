package com.symerex.client.connect.core.ondemand;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.PreferenceUtils;
import com.symerex.client.connect.core.util.RequestParams;
import com.symerex.client.rest.MobiRestConnector;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The parameters of a search of the guide and the on-demand catalogue, with the flags that decide
 * how the search is sent (cache time, shared grouping, whether details are fetched) and paged.
 */
public class SearchRequest extends RequestParams {

    /** The type of a referenced asset, with the name the search API uses. */
    public enum RefType {
        VOD,
        PROGRAM,
        SERIES;

        public final String typeName = name().toLowerCase(Locale.ROOT);

        public String value() {
            return typeName;
        }

        public String getValue() {
            return typeName;
        }
    }

    /** A facet that search results can be grouped by. */
    public enum Facet {
        PROVIDER_NETWORKS;

        public final String facetName = name().toLowerCase(Locale.ROOT);

        public String value() {
            return facetName;
        }
    }

    /** The kind of recommendations asked for. */
    public enum RecommendationType {
        MOVIE,
        SERIES;

        public String value() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** The cache time sent with the search. */
    public String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
    /** The cache time sent with the details search. */
    public String searchType = MobiRestConnector.CACHE_TIME_DEFAULT;
    public String cacheControl;

    public boolean cacheable;
    public boolean paginated;
    public boolean catchUp;
    public boolean pastOnly;
    public boolean grouped;
    public boolean sharedGrouping;
    public boolean fetchDetails;
    public boolean usePreferences;
    /** Whether the search stands in for a request that found nothing (the fallback of a composite). */
    public boolean isFallback;
    /** Whether the service adds the device region's filters to the search. */
    public boolean includeRegionFilters = true;

    public SearchRequest() {
        super(0);
    }

    /** A search over a copy of the given parameters. */
    public SearchRequest(RequestParams source) {
        this();
        values.putAll(source.values);
    }

    public void putParam(String key, String value, boolean append) {
        put(key, value, append);
    }

    /** Adds the value to the key's comma-separated list. */
    public void appendParam(String key, String value) {
        put(key, value, true);
    }

    public void addFilter(String key, String value) {
        put(key, value, false);
    }

    public void addFilter(String key, String value, boolean append) {
        put(key, value, append);
    }

    public String getParam(String key) {
        return getString(key);
    }

    public String getParameter(String key) {
        return getString(key);
    }

    /** Sorts by the comma-separated fields, each in the matching order ("asc" or "desc"). */
    /** Whether the search matches the query text exactly; sent as the exact_match parameter. */
    public boolean getExactMatch() {
        return "true".equals(values.get("exact_match"));
    }

    public void setExactMatch(boolean exactMatch) {
        put("exact_match", String.valueOf(exactMatch));
    }

    public void setSort(String fields, String orders) {
        put("sort", fields, false);
        put("order", orders, false);
    }

    public void sortBy(String field, String order) {
        setSort(field, order);
    }

    /** Asks for length items from offset on. */
    public void setPaging(int offset, int length) {
        put("offset", String.valueOf(offset), false);
        put("length", String.valueOf(length), false);
    }

    public void setRange(int offset, int length) {
        setPaging(offset, length);
    }

    public void setRegion(String region) {
        put("regions", region, false);
    }

    public void setRegions(Object regions) {
        values.remove("regions");
        putList("regions", regions);
    }

    /** Where the searched content comes from; sent as the source parameter. */
    public void setSource(String source) {
        put("source", source, false);
    }

    /** Narrows the search with a content filter (ContentFilters); sent as the filter parameter. */
    public void setFilter(String filter) {
        put("filter", filter, false);
    }

    /** The query text the search is for; sent as the q parameter. */
    public void setQuery(String query) {
        put("q", query, false);
    }

    public void setProfileId(String profileId) {
        put("profile_id", profileId, false);
    }

    /**
     * Adds what every search is sent with, as RelatedContentParams.addDefaults does for related
     * content: this device, the parental ratings the profile allows and, unless region filters are
     * off, the user's regions when none are set yet.
     */
    public void applyDefaults() {
        put("device", AppManager.deviceId(), false);
        put("parental_rating", PreferenceUtils.getChildRating(), false);
        if (includeRegionFilters && getString("regions") == null) {
            setRegions(PreferenceUtils.getRegions());
        }
    }

    /**
     * Readies the request to be sent (the search service calls it before it reads the request):
     * the defaults of every search, as {@link #applyDefaults()} adds them.
     */
    public void build() {
        applyDefaults();
    }

    /** The profile the request is made for (its profile_id parameter), or null when none is set. */
    public String getProfileId() {
        return getString("profile_id");
    }

    /** The parameters whose keys this request accepts. */
    public Map<String, String> getValidParams() {
        Map<String, String> valid = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (isValidKey(entry.getKey())) {
                valid.put(entry.getKey(), entry.getValue());
            }
        }
        return valid;
    }

    public Map<String, String> validatedParams() {
        return getValidParams();
    }
}
