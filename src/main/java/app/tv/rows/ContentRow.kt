package app.tv.rows

import com.symerex.client.connect.core.datasources.ContentData

/** A details screen's row of one further content item (after the first, which is a PcdRow). */
open class ContentRow(data: ContentData) : ContentRowItem(data)
