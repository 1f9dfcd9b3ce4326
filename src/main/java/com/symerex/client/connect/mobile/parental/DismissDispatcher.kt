/*
 * One dismiss listener shared by several screens; kind picks both the action and the type the
 * target is cast to. Kind 0 clears a PIN dialog's field, 1 deselects the legal view subtitle and 2
 * pushes a new CreatePinFragment from a confirm-PIN fragment. Kind 3 finishes a movie details
 * screen, and any other value finishes a series episode details screen. A target that does not
 * match its kind throws ClassCastException.
 */
package com.symerex.client.connect.mobile.parental

import android.content.DialogInterface
import android.view.View
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.details.SeriesEpisodeDetailsActivity
import com.symerex.client.connect.tv.settings.legal.LegalSettingsFragment
import com.symerex.client.connect.tv.settings.parental.ConfirmPinFragment
import com.symerex.client.connect.tv.settings.parental.CreatePinFragment

class DismissDispatcher(private val target: View.OnCreateContextMenuListener, private val kind: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface) {
        when (kind) {
            0 -> (target as PinEntryBaseActivity).getPinEntryView().setText("")
            1 -> {
                val fragment = target as LegalSettingsFragment
                fragment.legalView.subtitle.isSelected = false
            }
            2 -> {
                val fragment = target as ConfirmPinFragment
                fragment.navigator.pushUiFragment(CreatePinFragment(), true)
            }
            3 -> (target as MovieDetailsActivity).finish()
            else -> (target as SeriesEpisodeDetailsActivity).finish()
        }
    }

}
