package app.badge

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Listener for actions on content
 */
interface ContentActionListener {
    /**
     * Called with the content and the action
     */
    fun onContentAction(contentData: ContentData?, action: String?)
}
