package app.tv.rows

import androidx.leanback.widget.Row
import app.content.ContentHolder
import com.symerex.client.connect.core.datasources.ContentData

/**
 * A row that shows one ContentData item. Row presenters are matched to it by its class, so the
 * deleted-recordings rows and the saved-recordings rows (ContentDataRow) get their own presenters.
 */
open class ContentRowItem(override val contentData: ContentData) : Row(), ContentHolder
