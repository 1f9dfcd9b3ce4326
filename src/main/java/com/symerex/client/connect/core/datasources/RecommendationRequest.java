package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * A request for recommended content (such as the most popular), sent with the same parameters as
 * a search; the data sources tell it apart from a plain search by its type.
 */
public class RecommendationRequest extends SearchRequest {
}
