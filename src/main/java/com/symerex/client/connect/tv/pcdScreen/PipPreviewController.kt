/*
 * Holds the picture-in-picture preview state for the PCD screen: the card view holder and the
 * channel shown, the list row presenter that owns the inline player controller, a main-thread
 * handler and a refresh runnable. releasePip resets the card's views through that controller,
 * detaches it from the presenter and clears the channel.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.tv.presenters.DraweeCardView
import app.tv.rows.PcdListRowPresenter
import app.playback.ActionRunnable3

class PipPreviewController(val activity: FragmentActivity) {
    val handler: Handler = Handler(Looper.getMainLooper())
    val refreshRunnable: ActionRunnable3 = ActionRunnable3(this, 15)
    var pipViewHolder: Presenter.ViewHolder? = null
    var pipChannel: Channel? = null
    /**
     * lateinit: must be set before releasePip runs while pipViewHolder is non-null, or the access
     * throws.
     */
    lateinit var pipListRowPresenter: PcdListRowPresenter

    fun releasePip() {
        // pipViewHolder itself stays set; only the controller and pipChannel are cleared.
        pipViewHolder?.let { viewHolder ->
            pipListRowPresenter.apply {
                inlinePlayerController?.apply {
                    resetViews(viewHolder.view as DraweeCardView)
                    inlinePlayerController = null
                }
            }
        }
        pipChannel = null
    }
}
