/*
 * Routes clicks from several screens through one listener, choosing by kind how to read target and
 * payload. Menu rows go to MenuLayout.onMenuItemSelected, and recording rows and tiles report
 * action 5 with their ContentData. The agreement button confirms and closes its activity, dialog
 * buttons run an optional callback and dismiss, and any other kind opens catch-up content with
 * action 2.
 */
package com.symerex.client.connect.mobile.menu

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.recordings.RecordingsViewHolder
import com.symerex.client.connect.mobile.settings.AgreementFragment
import app.calrarex.EpisodeDelegate
import app.dispatch.CatchupItem
import app.recordings.ui.RecordingTileAdapter

/**
 * target and payload must match the types the chosen branch casts to, or the click throws
 * ClassCastException.
 */
class ActionClickListener(private val kind: Int, private val target: Any?, private val payload: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val delegate = target as MenuAdapterDelegate
                val item = payload as MenuItem
                val task = delegate.loginTask
                // With no loginTask set, a menu tap does nothing. Its act must be a MenuLayout.
                if (task != null) {
                    MenuLayout.onMenuItemSelected(task.act as MenuLayout, item)
                }
            }
            1 -> {
                val listener = (target as RecordingsViewHolder).actionListener
                listener?.onAction(5, payload as ContentData)
            }
            2 -> {
                val fragment = target as AgreementFragment
                val btn = payload as Button
                fragment.agreementViewModel.listener?.agreed()
                // After agreed() is reported, the button is made unclickable so a second tap
                // cannot report it again before finish() takes effect.
                btn.isClickable = false
                fragment.activity?.finish()
            }
            3 -> {
                val dialog = payload as AlertDialog
                val callback = target as Function0<*>?
                callback?.invoke()
                // The dialog is dismissed after the callback runs, and also when there is no
                // callback.
                dialog.dismiss()
            }
            4 -> (target as RecordingTileAdapter).actionListener.onAction(5, payload as ContentData)
            else -> {
                val activity = (target as EpisodeDelegate).activity
                activity?.onAction(2, (payload as CatchupItem).content)
            }
        }
    }
}
