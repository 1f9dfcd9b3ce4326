package movies

import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Details of a recorded movie, opened from the recordings screens. The navigator hands it the
 * movie's content before pushing it.
 */
open class MovieRecordingDetailsFragment : BaseProfileFragment() {
    @JvmField
    var contentData: ContentData? = null
}
