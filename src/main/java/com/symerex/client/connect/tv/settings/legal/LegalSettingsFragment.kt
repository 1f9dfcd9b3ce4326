package com.symerex.client.connect.tv.settings.legal

import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import com.symerex.client.connect.tv.settings.SettingsViewModel

/**
 * The legal settings screen pushed from [LegalFragment]: the same legal views, with the local
 * Do-Not-Sell switch, whose text reads [textON] once switched on (RecordingClickHandler kind 12).
 */
class LegalSettingsFragment : LegalFragment() {

    /** The settings screen's model. */
    lateinit var viewModel: SettingsViewModel

    /** The Do-Not-Sell switch; null before the view is created. */
    @JvmField
    var localDnsSwitch: Switch? = null

    /** The text the switch shows when on; null before the view is created. */
    @JvmField
    var textON: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(SettingsViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val switch = view.findViewById<Switch>(com.symerex.client.connect.tv.R.id.legal_dns_switch)
        switch.visibility = View.VISIBLE
        localDnsSwitch = switch
        textON = switch.textOn?.toString()
    }
}
