package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of recommendations as the REST API returns it: the recommended items, in order, and
 * the index the next page starts at (0 or less when there is no next page).
 */
public class RecommendationsResponse {

    /** One recommended item: its id, its metadata root id and the type of what it refers to. */
    public static class Recommendation {
        public String id;
        public String metadata_root_id;
        @SerializedName("ref_type")
        public String refType;
    }

    public int next_index;
    public List<Recommendation> recommendation;

    /** The recommended items, never null. */
    public List<Recommendation> getRecommendations() {
        return recommendation != null ? recommendation : Collections.emptyList();
    }

    /** Same as next_index. */
    public long getNextStartIndex() {
        return next_index;
    }

    /** The ids of the recommended items, in order. */
    public List<String> itemIds() {
        List<String> ids = new ArrayList<>();
        for (Recommendation item : getRecommendations()) {
            ids.add(item.id);
        }
        return ids;
    }
}
