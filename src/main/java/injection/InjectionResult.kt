package injection

import com.symerex.client.connect.core.inline.SimpleInlineContainer
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The content loaded for an inline preview: [contentData] (null when none came back), to show in
 * [container].
 */
class InjectionResult(@JvmField val contentData: ContentData?, @JvmField val container: SimpleInlineContainer?)
