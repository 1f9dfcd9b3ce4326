package com.symerex.client.rest.data;

import java.util.List;

/** The answer to a recently watched request: the user's recent items. */
public class RecentsResponse {

    public List<RecentsListItem> recentlist_items;
}
