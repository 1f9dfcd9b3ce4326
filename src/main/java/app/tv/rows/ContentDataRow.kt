package app.tv.rows

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Row bound to a ContentData object.
 */
internal class ContentDataRow : ContentRowItem {

    /**
     * Constructor.
     * @param data ContentData object which will be used for Row binding.
     */
    constructor(data: ContentData) : super(data)
}
