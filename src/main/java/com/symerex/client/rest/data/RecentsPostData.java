package com.symerex.client.rest.data;

import java.util.List;

/** The body of a request that adds recently watched items, keyed as the recents answer keys them. */
public class RecentsPostData {

    public List<RecentsListItem> recentlist_items;

    public RecentsPostData(List<RecentsListItem> recentlist_items) {
        this.recentlist_items = recentlist_items;
    }
}
