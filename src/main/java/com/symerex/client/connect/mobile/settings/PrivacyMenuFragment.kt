/*
 * Shows the privacy settings screen, with a Do Not Share row and a personalized ads row, each
 * opening its own screen. onViewCreated decides which rows are visible and sets their click
 * handlers, while onResume writes each row's enabled or disabled label from newly created
 * preference objects. The labels are rewritten on every resume.
 */
package com.symerex.client.connect.mobile.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.connect.factories.PrivacyPreference
import app.playback.SearchFilter
import app.tasks.ActivityNavigator
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R
import navigation.ModulePathResolver

/**
 *
 * This is the fragment which displays the privacy settings.
 */

class PrivacyMenuFragment : BaseFragment() {
    /**
     * The dictionary reference is captured when the fragment is constructed.
     */
    val strings = AppManager.clientDictionary
    /**
     * Both preference fields are assigned in onViewCreated and used only there for visibility
     * checks.
     */
    var privacyPreference: PrivacyPreference? = null
    var userPreference: SearchFilter? = null

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    override fun refreshUI(action: String) {}


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_privacy_menu, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onResume() {
        super.onResume()
        val view = view
        if (view != null) {
            // The !! makes a layout without these ids throw NullPointerException.
            val textViews: TextView = view.findViewById(R.id.privacy_settings_dns_enabled)!!
            val analyticsTextViews: TextView = view.findViewById(R.id.privacy_settings_analytics_enabled)!!
            val privacyPref = PrivacyPreference()
            val personalizedPref = SearchFilter()

            // A true isDontShareMyPII shows ENABLED; a false one shows DISABLE.
            if (privacyPref.isDontShareMyPII) {
                textViews.text = strings.getString(R.string.ENABLED)
            } else {
                textViews.text = strings.getString(R.string.DISABLE)
            }

            // set personalized ads
            if (personalizedPref.isPersonalizedAdsEnabled) {
                analyticsTextViews.text = strings.getString(R.string.ENABLED)
            } else {
                analyticsTextViews.text = strings.getString(R.string.DISABLE)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        privacyPreference = PrivacyPreference()
        userPreference = SearchFilter()

        val personalizedAdsContainer: View = view.findViewById(R.id.privacy_settings_personalized_ads_container)!!
        // The ads row is shown only on a provisioned device.
        if (userPreference != null && userPreference!!.isDeviceProvisioned()) {
            personalizedAdsContainer.visibility = View.VISIBLE
        } else {
            personalizedAdsContainer.visibility = View.GONE
        }

        val dnsContainer: View = view.findViewById(R.id.privacy_settings_dns_container)!!
        // The DNS row is shown only when isDNSAllowed is true.
        if (privacyPreference != null && privacyPreference!!.isDNSAllowed) {
            dnsContainer.visibility = View.VISIBLE
        } else {
            dnsContainer.visibility = View.GONE
        }

        //DNS container
        val dnsContainers: View = view.findViewById(R.id.privacy_settings_dns_container)!!
        // dnsContainers is the same view as dnsContainer above, looked up a second time, so this
        // listener applies to the row even when it is hidden.
        val dnsTextView: AnimatedTextView = view.findViewById(R.id.privacy_settings_dns)!!
        dnsTextView.setSelectable(false)
        dnsContainers.setOnClickListener {
            // Uses the same base URL + path + "?isDeepLink=false" form that LegalOptionActivity
            // matches by path.
            ActivityNavigator.navigate(activity, ModulePathResolver.getBaseUrl() + ModulePathResolver.context.getString(R.string.dns_path) + "?isDeepLink=false")
        }

        //Personalized ads container
        val adsContainers: View = view.findViewById(R.id.privacy_settings_personalized_ads_container)!!
        val adsTextViews: AnimatedTextView = view.findViewById(R.id.privacy_settings_personalized_ads)!!
        adsTextViews.setSelectable(false)
        adsContainers.setOnClickListener {
            // Opens the personalized ads path, which LegalOptionActivity maps to
            // PersonalizedAdsAgreementFragment.
            ActivityNavigator.navigate(activity, ModulePathResolver.getBaseUrl() + ModulePathResolver.context.getString(R.string.personalized_ads_path) + "?isDeepLink=false")
        }
    }

    companion object {
        private const val SCREEN_NAME = "Privacy Menu"
    }

}
