package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.AppManager

/**
 * Layout features that the client config turns on; each reads the config on every call.
 */
object FeatureConfig {

    /**
     * Rows split into titled sections (on a collection's details screen the channels and the
     * podcasts get a row each, under their own titles).
     */
    @JvmStatic
    fun isSectionedRowsEnabled(): Boolean = AppManager.clientConfig.isEnabled("sectioned_rows_enabled")
}
