package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.ClientUtils
import app.content.ContentFilter

/**
 * Filters content based on subscription visibility settings.
 */
internal val FullBleedVisibilityFilter: (ContentData) -> Boolean = { content ->
    ClientUtils.shouldShowUnsubscribedContent() ||
            content.type === ContentData.Type.NETWORK ||
            ContentFilter.isAllowed(content)
}
