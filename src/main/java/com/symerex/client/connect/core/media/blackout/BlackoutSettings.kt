package com.symerex.client.connect.core.media.blackout

import app.velvolix.ContentBindingHelper
import app.rows2.RowFactory
import state.StateStore

class BlackoutSettings(flags: Int) {
    val store = StateStore(0)
    val bindingHelper: ContentBindingHelper
    val rowFactory: RowFactory

    /**
     * The no-argument form delegates with flags 0 and builds the same helpers.
     */
    constructor() : this(0)

    init {
        // Blackout content types; the resulting set is not kept.
        setOf("alternate_media", "slate", "image")
        bindingHelper = ContentBindingHelper(0.toByte(), 23)
        rowFactory = RowFactory(bindingHelper, 1)
    }
}
