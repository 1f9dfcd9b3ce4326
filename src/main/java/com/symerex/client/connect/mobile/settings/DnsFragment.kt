/*
 * Shows the "Do Not Sell" settings with a local and a global switch backed by a
 * PinEnforcementCallback. onCreateView builds the texts and switch listeners. onStart reloads the
 * status on every start and delivers it on the main thread to handlers built with this fragment.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.PinEnforcementCallback
import com.symerex.client.connect.core.util.DialogUtils
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R
import app.content.ClickHandler
import app.content.ContentHandler
import kotlinx.coroutines.launch
import app.dispatch.CallbackDispatcher2
import schedulers.SchedulerProvider

class DnsFragment : BaseFragment() {

    /**
     * Obtained from the app dependencies when the fragment is constructed, before any view exists.
     */
    val dnsSettings: PinEnforcementCallback = AppManager.appDependencies.pinEnforcementCallbackProvider.get()
    lateinit var localDnsSwitch: Switch
    lateinit var globalDnsSwitch: Switch

    override fun getScreenName() = "Do Not Sell"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_dns, container, false)
        val textDictionary = AppManager.clientDictionary

        val dnsHeader = view.findViewById<TextView>(R.id.header_text)!!
        dnsHeader.text = textDictionary.getString(R.string.dns_header)

        val moreInformationText = view.findViewById<TextView>(R.id.more_information_text)!!
        // The whole more-information string is underlined, from index 0 to its length.
        val myString = SpannableString(textDictionary.getString(R.string.more_information))
        myString.setSpan(UnderlineSpan(), 0, myString.length, 0)
        moreInformationText.text = myString
        moreInformationText.setOnClickListener(ClickHandler(this, 10))

        localDnsSwitch = view.findViewById(R.id.local_dns_switch)
        globalDnsSwitch = view.findViewById(R.id.global_dns_switch)

        // Turning the switch on shows dns_global_on_local_on and turning it off shows
        // local_dns_required; either way the handler then sets it unchecked, so it never stays on.
        localDnsSwitch.setOnCheckedChangeListener { _, isChecked ->
            val messageId: Int = if (isChecked) {
                 R.string.dns_global_on_local_on
            } else {
                R.string.local_dns_required
            }
            DialogUtils.showSimpleAlert(messageId)
            //uncheck the switch once user get the message.
            localDnsSwitch.isChecked = false
        }
        // Any change of the global switch, on or off, calls updateDnsStatus in a coroutine tied to
        // the fragment's lifecycle. Any Throwable, not only exceptions, is shown as a settings
        // update error.
        globalDnsSwitch.setOnCheckedChangeListener { _, _ ->
            lifecycleScope.launch {
                try {
                    dnsSettings.updateDnsStatus()
                } catch (e: Throwable) {
                    DialogUtils.showErrorAlert(R.string.settings_update_error, e, dnsSettings)
                }
            }
        }

        return view
    }

    override fun onStart() {
        super.onStart()
        dnsSettings.loadDnsStatus()
            .observeOn(SchedulerProvider.mainThread())
            .subscribe(CallbackDispatcher2(this, 19), ContentHandler(this, 21))
    }

    override fun refreshUI(action: String) {
        // do nothing
    }
}
