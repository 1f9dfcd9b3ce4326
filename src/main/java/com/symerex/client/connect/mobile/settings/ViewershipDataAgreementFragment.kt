/*
 * Sets up the Viewership Data agreement screen on the shared agreement base. onCreate builds its
 * AgreementConfig from the privacy preference's accepted flag, and onViewCreated attaches the
 * listener that writes the user's answer back under that preference's own key.
 */
package com.symerex.client.connect.mobile.settings

import agreement.AgreementConfig
import android.os.Bundle
import android.view.View
import app.connect.factories.PrivacyPreference
import com.symerex.client.connect.core.AppManager

/**
 * Layout for the Viewership Data agreement: the answer is stored in the [PrivacyPreference].
 */
class ViewershipDataAgreementFragment : AgreementFragment() {
    /**
     * A single instance both supplies the accepted flag in onCreate and takes the written answer
     * from the listener.
     */
    val privacyPreference = PrivacyPreference()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Not answered yet means the agreement is shown as an update.
        agreementViewModel = AgreementConfig(!privacyPreference.accepted, VIEWERSHIP_DATA_SHARING,
            VIEWERSHIP_DATA_SHARING_TEXT, VIEWERSHIP_DATA_AGREEMENT, AppManager.clientDictionary)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after onCreate has made the config; both answers write a value, so a refusal is
        // stored as false rather than left unset.
        agreementViewModel.listener = object : AgreementConfig.AgreementListener {
            override fun agreed() {
                privacyPreference.writeValue(privacyPreference.key, true)
            }

            override fun disagreed() {
                privacyPreference.writeValue(privacyPreference.key, false)
            }
        }
    }

    companion object {
        const val VIEWERSHIP_DATA_SHARING = "viewership_data_sharing"
        const val VIEWERSHIP_DATA_SHARING_TEXT = "viewership_data_sharing_text"
        const val VIEWERSHIP_DATA_AGREEMENT = "Viewership Data Agreement"
    }
}
