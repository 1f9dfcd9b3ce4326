/*
 * Parental-controls settings screen with a switch, a change-PIN row and a forgot-PIN row. The
 * switch's checked state comes from the active profile's account flag. Switch taps are handed to
 * ParentalSwitchClickListener together with the switch, so that listener can restore the switch
 * through applyParentalState. The change-PIN and forgot-PIN rows go to listener objects that take
 * this fragment and a code.
 */
package com.symerex.client.connect.mobile.parental

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R
import app.ui.recording.RecordingClickHandler

class ParentalControlOptionFragment : BaseFragment() {
    override fun getScreenName() = "Parental Controls"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_parental_control_options, container, false)
    }

    override fun onActionSelected(action: String) {
        // no-op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each !! throws if the layout lacks that id.
        val parentalSwitchView = view.findViewById<Switch>(R.id.parental_control_switch)!!
        val changePinView = view.findViewById<TextView>(R.id.parental_control_change_pin)!!
        val forgotPinView = view.findViewById<TextView>(R.id.parental_control_forgot_pin)!!
        val dictionary = AppManager.appDependencies.getClientDictionary()

        parentalSwitchView.text = dictionary.getString(R.string.parental_controls_text)

        // Sets the switch from stored state before the click listener is attached.
        applyParentalState(parentalSwitchView)

        parentalSwitchView.setOnClickListener(ParentalSwitchClickListener(this, parentalSwitchView))

        changePinView.setOnClickListener(OptionClickListener(this, 0))

        forgotPinView.setOnClickListener(RecordingClickHandler(this, 10))
    }


    companion object {
        @JvmStatic
        fun applyParentalState(parentalSwitchView: Switch) {
            AppManager.appDependencies.getProfileManager().activeProfile?.let {
                parentalSwitchView.isChecked = it.account.parental_control_enabled
            }
        }
    }
}
