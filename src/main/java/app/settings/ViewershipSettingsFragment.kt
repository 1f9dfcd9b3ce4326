/*
 * Shows the viewership data-sharing agreement and stores the user's choice in the
 * PrivacyPreference held in settings, which must be set before onCreate runs because it is
 * dereferenced there with !!.
 */
package app.settings

import android.os.Bundle
import android.view.View
import agreement.AgreementConfig
import app.connect.factories.PrivacyPreference
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.settings.BaseAgreementFragment

class ViewershipSettingsFragment : BaseAgreementFragment() {

    var settings: PrivacyPreference? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // updateAgreement is true while the preference is not yet accepted.
        val updateAgreement = !settings!!.accepted

        agreement = AgreementConfig(updateAgreement, VIEWERSHIP_DATA_SHARING, VIEWERSHIP_DATA_SHARING_TEXT,
            VIEWERSHIP_DATA_TITLE, AppManager.clientDictionary)

        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Accept gets initial focus when there is no preference, no stored value, or isSet is
        // true; decline is focused only for a stored value with isSet false.
        if (settings?.let { it.readValue(it.key) } == null) {
            acceptButton().requestFocus()
        } else if (settings != null && settings!!.isSet) {
            acceptButton().requestFocus()
        } else {
            declineButton.requestFocus()
        }

        // Agreeing writes true and disagreeing writes false under the preference's key; with
        // settings null, neither choice is stored.
        agreement.setListener(object : AgreementConfig.AgreementListener {

            override fun disagreed() {
                if (settings != null) {
                    settings!!.writeValue(settings!!.key, false)
                }
            }

            override fun agreed() {
                if (settings != null) {
                    settings!!.writeValue(settings!!.key, true)
                }
            }
        })

        // Pointing up-navigation at the button itself keeps the D-pad from moving focus above it.
        acceptButton().nextFocusUpId = acceptButton().id
    }

    companion object {
        private val VIEWERSHIP_DATA_SHARING = "viewership_data_sharing"
        private val VIEWERSHIP_DATA_SHARING_TEXT = "viewership_data_sharing_text"
        private val VIEWERSHIP_DATA_TITLE = "Viewership Data Agreement"
    }
}
