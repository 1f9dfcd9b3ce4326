package com.symerex.client.connect.core.media

import com.symerex.client.connect.core.datasources.ContentData

/**
 * What the viewer last watched and how: the content, the position in it and whether it played
 * live. The TV controller and the playback controller share one instance, so a resume reads what
 * playback last wrote.
 */
class UserExperienceModel {

    enum class Mode {
        LIVE_MODE,
        NON_LIVE_MODE
    }

    /** Live until playback says otherwise. */
    @JvmField
    var mode: Mode = Mode.LIVE_MODE

    /** The last content played, or null for none. */
    @JvmField
    var lastContent: ContentData? = null

    /** The last playback position in milliseconds; -1 when unknown. */
    @JvmField
    var position: Long = -1L

    /** Same as [lastContent]. */
    var currentContent: ContentData?
        get() = lastContent
        set(value) {
            lastContent = value
        }

    /** Same as [lastContent]. */
    var content: ContentData?
        get() = lastContent
        set(value) {
            lastContent = value
        }

    /** Same as [position]. */
    var lastPosition: Long
        get() = position
        set(value) {
            position = value
        }
}
