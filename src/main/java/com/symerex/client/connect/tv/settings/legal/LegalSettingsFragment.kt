package com.symerex.client.connect.tv.settings.legal

import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.lifecycle.ViewModelProvider
import app.ui.recording.RecordingClickHandler
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.PinEnforcementCallback
import com.symerex.client.connect.tv.settings.SettingsViewModel
import io.reactivex.rxjava3.functions.Consumer

/**
 * The legal settings screen pushed from [LegalFragment]: the same legal views, with the local
 * Do-Not-Sell switch, which shows the stored opt-out ([dnsSettings], kept as the phone's
 * DnsFragment keeps it); a click turns the opt-out over and stores it, and the switch's text then
 * reads [textON] once switched on (RecordingClickHandler kind 12), else its off text.
 */
class LegalSettingsFragment : LegalFragment() {

    /** The Do-Not-Sell opt-out that the switch shows and turns over. */
    val dnsSettings: PinEnforcementCallback = AppManager.appDependencies.pinEnforcementCallbackProvider.get()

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
        dnsSettings.loadDnsStatus().subscribe(Consumer { optedOut ->
            switch.isChecked = optedOut
            showDnsStatus(switch)
        })
        switch.setOnClickListener { clicked ->
            dnsSettings.updateDnsStatus()
            showDnsStatus(clicked)
        }
    }

    /** The switch's text: [textON] while it is on, else its off text. */
    private fun showDnsStatus(view: View) {
        val switch = localDnsSwitch!!
        if (switch.isChecked) {
            RecordingClickHandler(this, 12).onClick(view)
        } else {
            switch.text = switch.textOff
        }
    }
}
