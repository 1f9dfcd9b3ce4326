package com.symerex.client.connect.core.datasources;

/**
 * The sub-navigation page an action button item opens: the page's title, the query its content is
 * fetched with, the template its items are shown in and the ref types its search covers.
 */
public class NavigationParams {
    public String title;
    public String sourceQuery;
    public String itemTemplate;
    public String searchRefTypes;
}
