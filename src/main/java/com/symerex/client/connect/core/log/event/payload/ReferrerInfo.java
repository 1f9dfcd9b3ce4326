package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.EventInfo;

/**
 * Where the user came to a screen or content from: the category (a
 * {@link ContentInfo.ReferrerCategoryType} value), the source row's title, query and template,
 * and the 1-based row and item positions, as text. A screen fills its own copy and hands it to
 * the logger's with {@link #fillWith}.
 */
public class ReferrerInfo extends EventInfo {

    @SerializedName("referrer_category")
    public String ReferrerCategory;

    @SerializedName("referrer_source_title")
    public String ReferrerSourceTitle;

    @SerializedName("referrer_source_query")
    public String ReferrerSourceQuery;

    @SerializedName("referrer_row_position")
    public String ReferrerRowPosition;

    @SerializedName("referrer_source_template_id")
    public String ReferrerSourceTemplateId;

    @SerializedName("referrer_source_list_item_position")
    public String ReferrerSourceListItemPosition;

    /** Copies every field of other into this one. */
    public void fillWith(ReferrerInfo other) {
        ReferrerCategory = other.ReferrerCategory;
        ReferrerSourceTitle = other.ReferrerSourceTitle;
        ReferrerSourceQuery = other.ReferrerSourceQuery;
        ReferrerRowPosition = other.ReferrerRowPosition;
        ReferrerSourceTemplateId = other.ReferrerSourceTemplateId;
        ReferrerSourceListItemPosition = other.ReferrerSourceListItemPosition;
    }
}
