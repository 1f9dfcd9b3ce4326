package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager

class ContentIdsRequest(@JvmField val ids: String,
                        regionId: String,
                        @JvmField var sorted: Boolean) {

    /**
     * Uses the user's dynamic sorted region and leaves sorted false.
     */
    constructor(ids: String) : this(ids, AppManager.regionManager.dynamicSortedUserRegion, false)
}
