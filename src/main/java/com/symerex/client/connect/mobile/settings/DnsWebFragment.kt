/*
 * Opens the "Do Not Sell" page in a web view, taking its URL from the client dictionary each time
 * the web arguments are built.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.webview.BaseWebFragment

class DnsWebFragment : BaseWebFragment() {

    override fun getScreenName(): String? {
        return "Do Not Sell"
    }

    override fun refreshUI(action: String) {
        // do nothing
    }

    override fun createWebArguments(): Bundle {
        val bundle = Bundle()
        bundle.putString("webViewUrl", AppManager.clientDictionary.getString(R.string.dnsUrl))
        return bundle
    }
}
