package com.symerex.client.rest.data;

import java.util.List;

/**
 * The guide service's search suggestions for a partly typed query, best first.
 */
public class SearchSuggestionResponse {

    public List<SuggestionData> search_suggestions;
}
