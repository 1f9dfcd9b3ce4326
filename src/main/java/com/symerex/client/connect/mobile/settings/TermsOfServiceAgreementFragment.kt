/*
 * Sets up the Terms of Service agreement screen on the shared agreement base. onCreate builds its
 * AgreementConfig from whether an answer is already stored, and onViewCreated then wires the
 * description tap and the listener that records the user's answer. onViewCreated relies on
 * onCreate having run, since it sets the listener on the config made there.
 */
package com.symerex.client.connect.mobile.settings

import agreement.AgreementConfig
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.search.ClickDispatcher
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.R

/**
 * Layout for the Terms of Service agreement: the answer is stored in the general preferences
 * under [TERMS_ACCEPTED_KEY], and tapping the description opens the full terms.
 */
class TermsOfServiceAgreementFragment : AgreementFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // contains checks only that the key is present, so a stored false from disagreeing also
        // counts as answered. After either answer the first argument becomes false; before any
        // answer it is true.
        val answered = PreferencesManager.getInstance().preferences.contains(TERMS_ACCEPTED_KEY)
        agreementViewModel = AgreementConfig(!answered, TERMS_OF_SERVICE, TERMS_OF_SERVICE_TEXT,
            TERMS_OF_SERVICE_AGREEMENT, AppManager.clientDictionary)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.agreement_description).setOnClickListener(ClickDispatcher(this, 11))
        agreementViewModel.listener = object : AgreementConfig.AgreementListener {
            override fun agreed() {
                PreferencesManager.getInstance().editor.putBoolean(TERMS_ACCEPTED_KEY, true).apply()
            }

            override fun disagreed() {
                PreferencesManager.getInstance().editor.putBoolean(TERMS_ACCEPTED_KEY, false).apply()
            }
        }
    }

    companion object {
        const val TERMS_ACCEPTED_KEY = "terms_of_service_accepted"
        const val TERMS_OF_SERVICE = "terms_of_service"
        const val TERMS_OF_SERVICE_TEXT = "terms_of_service_text"
        const val TERMS_OF_SERVICE_AGREEMENT = "Terms of Service Agreement"
    }
}
