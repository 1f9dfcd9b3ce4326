/*
 * Shows a title chosen by a screen key in the arguments. Only the accessibility statement key has
 * a title and an analytics name; any other key falls back to a null title and a generic name.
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

class GenericTitleDescriptionFragment : BaseFragment() {
    /**
     * Assigned only in onViewCreated and only when arguments exist, so getScreenName relies on
     * both having happened.
     */
    lateinit var screenNameKey: String

    override fun getScreenName(): String {
        return when (screenNameKey) {
            "screen_accessibility_statement" -> "Settings/Legal/Accessibility Statement"
            else -> "GenericTitleDescriptionFragment"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_generic, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleText = view.findViewById<TextView>(R.id.generic_title_text)!!
        val dct = AppManager.clientDictionary
        // Without arguments the title is null, which a TextView shows as empty text; a missing key
        // becomes "" and also gives null.
        val headerText: String? = when (val bundle = arguments) {
            null -> null
            else -> {
                screenNameKey = bundle.getString("screen_name_argument_key") ?: ""
                when (screenNameKey) {
                    "screen_accessibility_statement" -> dct.getString(R.string.accessibility_statement)
                    else -> null
                }
            }
        }
        titleText.text = headerText
    }

    override fun refreshUI(action: String) {
        // do nothing
    }
}
