/*
 * Shows the personalized ads agreement, starting from the SearchFilter's current isActive state
 * and saving the user's choice back to it. onCreate builds the AgreementConfig model, and
 * onViewCreated attaches the listener that writes the answer.
 */
package com.symerex.client.connect.mobile.settings

import agreement.AgreementConfig
import android.os.Bundle
import android.view.View
import app.playback.SearchFilter
import com.symerex.client.connect.core.AppManager

/**
 * Layout for Personalized Ads agreement.
 */
class PersonalizedAdsAgreementFragment : AgreementFragment() {
    /**
     * Created once with the fragment; it supplies the initial state and receives the saved answer.
     */
    val userPreference: SearchFilter = SearchFilter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first argument is the negation of isActive, so an active filter gives false here and
        // an inactive one gives true.
        agreementViewModel = AgreementConfig(!userPreference.isActive, VIEWING_PREFERENCES,
            PERSONALIZED_ADS_TEXT, PERSONALIZED_ADS_AGREEMENT, AppManager.clientDictionary)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after super.onViewCreated, so the model created in onCreate exists by then; agreeing
        // writes true and disagreeing writes false under the filter's own preference key.
        agreementViewModel.listener = object : AgreementConfig.AgreementListener {
            override fun agreed() {
                userPreference.putBoolean(userPreference.preferenceKey, true)
            }

            override fun disagreed() {
                userPreference.putBoolean(userPreference.preferenceKey, false)
            }
        }
    }

    companion object {
        const val VIEWING_PREFERENCES = "personalized_ads"
        const val PERSONALIZED_ADS_TEXT = "personalized_ads_text"
        const val PERSONALIZED_ADS_AGREEMENT = "Personalized Ads Agreement"
    }
}
