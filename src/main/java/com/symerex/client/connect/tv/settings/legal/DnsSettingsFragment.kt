package com.symerex.client.connect.tv.settings.legal

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.ErrorReporter

/**
 * The TV's Do Not Sell settings: the local and global DNS switches with their ON/OFF labels, and
 * what is told of a failed DNS call before its alert shows.
 */
class DnsSettingsFragment : Fragment() {

    lateinit var localDnsSwitch: TextView

    lateinit var globalDnsSwitch: TextView

    lateinit var messageDisplay: ErrorReporter

    /** The label a switch shows when off. */
    lateinit var textOFF: String
}
