/*
 * Carries a content item's identifiers plus options (label, flags, channel IDs) for the builders
 * that extend it. Building from ContentData copies its id, refType and sharedId, keeps the data
 * and sets anonymous to false.
 */
package app.dispatch

import com.symerex.client.connect.core.datasources.ContentData
import configuration.ChannelInfo

/**
 * Reference to a content item together with the options used when building it.
 */
open class ContentRef<T : ContentRef<T>> {
    var label: String = ""
    var content: ContentData? = null
    val refId: String
    val refType: String
    val sharedId: String
    val anonymous: Boolean
    var configured: Boolean = false
    var hidden: Boolean = false
    var channelIds: List<String> = listOf()

    constructor(refId: String, refType: String, sharedId: String, anonymous: Boolean) {
        this.refId = refId
        this.refType = refType
        this.sharedId = sharedId
        this.anonymous = anonymous
    }

    constructor(content: ContentData) : this(content.id,
        content.refType,
        content.sharedId,
        false) {
        this.content = content
    }

    fun applyConfiguration(configuration: ChannelInfo) {
        // Only ever sets configured to true, so an unconfigured ChannelInfo leaves an earlier true
        // value in place.
        if (configuration.isConfigured) {
            this.configured = true
        }
    }

}
