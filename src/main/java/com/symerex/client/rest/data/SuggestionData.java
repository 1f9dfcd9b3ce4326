package com.symerex.client.rest.data;

/**
 * One search suggestion: the text to offer for the query.
 */
public class SuggestionData {

    public String name;
}
