package app.tv.rows

import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.Row
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The first row of the playback options screen: an option row that also carries the header shown
 * above the options.
 */
class HeaderedOptionRow(
    header: HeaderItem,
    @JvmField val content: ContentData,
    @JvmField val showIcon: Boolean,
) : Row(header)
