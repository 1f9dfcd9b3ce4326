package app.media

import android.content.Context
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Where content is shared from: gives the context to share with and shares one content item.
 */
abstract class ShareContext {

    /** The application context to share with, or null when there is none. */
    abstract fun getAppContext(): Context?

    /** Shares [sharedContent]. */
    abstract fun shareContent(sharedContent: ContentData)
}
