/*
 * Carries a content id string and a mutable sorted flag. The one-argument constructor derives the
 * region value from the saved regions as a sorted CSV and starts unsorted.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.PreferenceUtils
import com.symerex.client.util.StringUtils

class ContentIdsRequest(@JvmField val ids: String,
                        regionId: String,
                        @JvmField var sorted: Boolean) {

    constructor(ids: String) : this(ids, StringUtils.listToSortedCSV(PreferenceUtils.getRegions()), false)
}
