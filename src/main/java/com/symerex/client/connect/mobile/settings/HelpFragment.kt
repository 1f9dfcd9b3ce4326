/*
 * Shows the help screen, filling its help label and version line from the client dictionary when
 * the view is created.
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
 * Help fragment to display help text and version.
 */
class HelpFragment : BaseFragment() {

    override fun getScreenName() = "Help"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_help, container, false)

        val textDictionary = AppManager.clientDictionary
        // The non-null assertions make a layout lacking help_label or version fail here with a
        // NullPointerException.
        val helpTextView = view.findViewById<TextView>(R.id.help_label)!!
        helpTextView.text = textDictionary.getString(
            R.string.help_help_label)

        val versionTextView = view.findViewById<TextView>(R.id.version)!!
        versionTextView.text = textDictionary.getString(
            R.string.help_help_version)

        return view
    }

    /**
     * Both texts are set only in onCreateView; refresh actions leave them as they are.
     */
    override fun refreshUI(action: String) {
        // do nothing
    }

}
