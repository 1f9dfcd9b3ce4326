package com.symerex.client.connect.mobile

import com.symerex.client.connect.core.BaseFragment

/**
 * A page of the main screen's tabs. A [disabled] page is skipped when an error alert sends the
 * user back to its tab; it is enabled again when that happens.
 */
open class TabFragment : BaseFragment() {
    @JvmField
    var disabled: Boolean = false
}
