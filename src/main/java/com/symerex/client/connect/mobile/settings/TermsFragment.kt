/*
 * Shows the terms of service as plain text taken from the client dictionary key
 * terms_of_service_text. LegalOptionActivity falls back to it when no terms_of_service_url is
 * configured.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R

/**
 * This fragment is to display the terms of service.
 */
class TermsFragment : BaseFragment() {

    override fun getScreenName(): String {
        return SCREEN_NAME
    }

    override fun refreshUI(action: String) {}


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_terms_and_conditions, container, false)
    }

    /**
     * super.onViewCreated is not called here, and the text is set once when the view is created.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val strings = AppManager.clientDictionary
        // The cast throws if the id is missing or the view is not a TextView.
        val termsTextView = view.findViewById<View>(R.id.terms_and_conditions_textview) as TextView
        termsTextView.text = strings.getString("terms_of_service_text")
    }

    companion object {
        private const val SCREEN_NAME = "Terms of Service"
    }
}
