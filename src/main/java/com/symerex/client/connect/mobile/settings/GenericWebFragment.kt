/*
 * Shows one of three legal web pages chosen by a screen key in the arguments. The key maps both to
 * an analytics screen name and to a URL from the client dictionary.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.webview.BaseWebFragment

class GenericWebFragment : BaseWebFragment() {

    /**
     * Public Java field holding the argument key; it stays null until onCreateView reads it.
     */
    @JvmField
    var screenName: String? = null

    override fun getScreenName(): String {
        return when (screenName) {
            "screen_privacy_policy" -> "Settings/Legal/Privacy Policy"
            "screen_terms_and_condition" -> "Terms of Service"
            "screen_privacy_center" -> "Settings/Legal/Privacy Center"
            else -> "GenericWebFragment"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Read before calling super so the key is set before the base web fragment goes on
        // creating its view.
        screenName = arguments?.getString("screen_name_argument_key")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun refreshUI(action: String) {
        // do nothing
    }

    override fun createWebArguments(): Bundle {
        val bundle = Bundle()
        // An unknown or null key leaves the bundle without "webViewUrl", and getScreenName then
        // returns "GenericWebFragment".
        when (screenName) {
            "screen_privacy_policy" ->
                bundle.putString("webViewUrl",
                    AppManager.clientDictionary.getString(R.string.privacyPolicyUrl))
            "screen_terms_and_condition" ->
                bundle.putString("webViewUrl",
                    AppManager.clientDictionary.getString(R.string.endUserLicenseAgreementUrl))
            "screen_privacy_center" ->
                bundle.putString("webViewUrl",
                    AppManager.clientDictionary.getString(R.string.privacyCenterUrl))
        }
        return bundle
    }
}
