/*
 * Base for agreement screens: a subclass supplies an AgreementConfig, and this fragment fills a
 * fixed layout with the config's title, description and buttons. Screen name, view creation and
 * refresh are final, so onViewCreated is the one override point here.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import agreement.AgreementConfig
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.menu.ActionClickListener
import app.mediasession.SwitchClickListener
import app.ui.TextLineLimiter

abstract class AgreementFragment : BaseFragment() {

    /**
     * Must be assigned before getScreenName or onViewCreated runs, or lateinit access throws.
     */
    lateinit var agreementViewModel: AgreementConfig

    final override fun getScreenName() = agreementViewModel.screenName

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        screenType = agreementViewModel.screenType

        val titleText = view.findViewById<TextView>(R.id.agreement_title)!!
        val descText = view.findViewById<TextView>(R.id.agreement_description)!!

        // Title and description are looked up by key in the config's own strings, not the client
        // dictionary.
        titleText.text = agreementViewModel.strings.getString(
            agreementViewModel.titleKey)
        descText.text = agreementViewModel.strings.getString(
            agreementViewModel.descriptionKey)

        descText.viewTreeObserver.addOnGlobalLayoutListener(TextLineLimiter(descText))

        val forgetUserButton = view.findViewById<Button>(R.id.forget_user_button)!!
        // The forget-user button from the shared layout is hidden on every agreement screen.
        forgetUserButton.visibility = View.GONE

        val cancelButton = view.findViewById<Button>(R.id.cancel_button)!!
        // Cancel and continue get different listener types, each built with an integer code, this
        // fragment and its button.
        cancelButton.setOnClickListener(SwitchClickListener(5, this, cancelButton))

        val continueButton = view.findViewById<Button>(R.id.continue_button)!!
        continueButton.setOnClickListener(ActionClickListener(2, this, continueButton))
    }


    final override fun refreshUI(action: String) {
        // do nothing
    }
}
