package com.symerex.client.connect.tv.settings.legal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.search.ClickDispatcher
import app.tv.mainnav.BaseProfileFragment
import com.symerex.client.connect.tv.R

/**
 * The TV settings' Legal screen: buttons to the legal settings, the privacy center, the privacy
 * policy, the documents, the accessibility statement and Nielsen's measurement; a click goes to
 * app.search.ClickDispatcher kind 12, which remembers the clicked button ([focusedViewId]) and
 * opens what it leads to; a document's button opens its screen ([openScreen]).
 */
open class LegalFragment : BaseProfileFragment() {

    /** The views of a legal screen. */
    class LegalView(root: View) {
        @JvmField val title: TextView = root.findViewById(R.id.legal_title)
        @JvmField val subtitle: TextView = root.findViewById(R.id.legal_subtitle)
        @JvmField val legalSettingsButton: Button = root.findViewById(R.id.legal_settings_button)
        @JvmField val privacyCenterButton: Button = root.findViewById(R.id.legal_privacy_center_button)
        @JvmField val privacyPolicyButton: Button = root.findViewById(R.id.legal_privacy_policy_button)
        @JvmField val documentsButton: Button = root.findViewById(R.id.legal_documents_button)
        @JvmField val accessibilityStatementButton: Button = root.findViewById(R.id.legal_accessibility_statement_button)
        @JvmField val nielsenButton: Button = root.findViewById(R.id.legal_nielsen_button)

        /** The screen's buttons, in their order on screen. */
        val buttons: List<Button>
            get() = listOf(legalSettingsButton, privacyCenterButton, privacyPolicyButton, documentsButton,
                accessibilityStatementButton, nielsenButton)
    }

    /** The screen's views; exist once the view is created. */
    lateinit var legalView: LegalView

    /** The id of the button last clicked, which takes the focus again when the screen comes back. */
    @JvmField
    var focusedViewId: Int = View.NO_ID

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tv_legal_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewInflated = true
        legalView = LegalView(view)
        for (button in legalView.buttons) {
            button.setOnClickListener(ClickDispatcher(this, 12))
        }
        if (focusedViewId != View.NO_ID) {
            view.findViewById<View>(focusedViewId)?.requestFocus()
        }
    }

    /** Opens the legal screen named [screenName] ([LegalPageFragment]). */
    fun openScreen(screenName: String) {
        val page = LegalPageFragment()
        page.arguments = Bundle().apply { putString("screen_name_argument_key", screenName) }
        navigator.pushUiFragment(page, true)
    }
}
