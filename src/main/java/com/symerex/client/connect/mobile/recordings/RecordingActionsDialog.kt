package com.symerex.client.connect.mobile.recordings

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController

/**
 * The actions of one recording in the phone's recording lists: play it, and (with a [handler])
 * its recording action, which the handler picks from the recording's state (delete, recover...).
 * [refreshCallback] runs once a recording action succeeded, so the list reloads.
 */
class RecordingActionsDialog : DialogFragment() {

    var contentData: ContentData? = null
    var handler: RecordingActionHandler? = null
    var refreshCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val content = contentData
        val strings = AppManager.clientDictionary
        val labels = ArrayList<String>()
        labels.add(strings.getString(R.string.recordings_action_play))
        if (handler != null) {
            labels.add(strings.getString(R.string.recordings_action_manage))
        }
        return AlertDialog.Builder(requireActivity())
            .setTitle(content?.getDisplayTitle())
            .setItems(labels.toTypedArray()) { _, which ->
                if (content != null) {
                    when (which) {
                        0 -> MobilePlaybackFlowController.startPlayback(activity, content, null, false)
                        else -> handler?.routeAction(content, RecordingStatusCallback { _, _, success ->
                            if (success) {
                                refreshCallback?.invoke()
                            }
                        })
                    }
                }
            }
            .create()
    }
}
