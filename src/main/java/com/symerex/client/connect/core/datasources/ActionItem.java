package com.symerex.client.connect.core.datasources;

/**
 * The action that an action-button item ({@link ContentData.Type#ACTION_BUTTON}) stands for: its id
 * (such as "See More") and the label its button shows.
 */
public class ActionItem {

    public final String id;
    public final String label;

    public ActionItem(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
