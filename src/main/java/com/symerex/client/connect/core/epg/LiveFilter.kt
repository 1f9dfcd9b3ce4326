package com.symerex.client.connect.core.epg

/**
 * A filter of the live guide (a channel category); [display_name] is the name shown for it.
 */
class LiveFilter {
    @JvmField
    var display_name: String? = null
}
