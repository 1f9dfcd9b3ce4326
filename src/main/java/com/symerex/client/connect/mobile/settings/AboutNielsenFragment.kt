/*
 * Shows the Nielsen about page in a web view and warns the user when its configured URL is not
 * valid.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.webview.BaseWebFragment
import com.symerex.client.util.StringUtils
import app.loginalert.AlertConfig
import app.loginalert.AlertConfigs
import nielsen.NielsenConfig

class AboutNielsenFragment : BaseWebFragment() {
    /**
     * Read once from the NielsenConfig singleton when the fragment is constructed, so this
     * instance keeps that value.
     */
    val nielsenUrl = NielsenConfig.getInstance().getAboutUrl()

    override fun getScreenName() = "Settings/Legal/About Nielsen"

    override fun refreshUI(action: String) {
        // do nothing
    }

    override fun createWebArguments(): Bundle {
        val bundle = Bundle()
        bundle.putString("webViewUrl", nielsenUrl)
        return bundle
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The alert appears each time the page becomes visible while the URL fails
        // StringUtils.isValidUrl; the web arguments still carry that URL.
        if (isVisibleToUser && !StringUtils.isValidUrl(nielsenUrl)) {
            val config: AlertConfig = AlertConfigs.AlertConfigImpl()
            config.titleResId = R.string.error_default
            config.message = "Invalid URL"
            config.cancelable = true
            config.show()
        }
    }
}
