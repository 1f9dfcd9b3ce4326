package app.tv.rows

import androidx.leanback.widget.Row
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A row of the playback options screen: the content one option plays, and whether the option shows
 * its icon.
 */
class OptionRow(
    @JvmField val content: ContentData,
    @JvmField val showIcon: Boolean,
) : Row()
