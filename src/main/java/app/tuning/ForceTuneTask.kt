package app.tuning

import app.tv.flow.PlaybackLauncher
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import presenter.AlertPresenter

/**
 * Tunes the TV to an emergency alert's force-tune [channel] (the alert screen's tune button): the
 * channel plays live on the alert presenter's player controller. A null channel tunes nothing.
 */
class ForceTuneTask(@JvmField val presenter: AlertPresenter, @JvmField val channel: Channel?) : Runnable {
    override fun run() {
        val target = channel ?: return
        PlaybackLauncher.launch(ContentDataMapper.toContentData(target), presenter.navigator, presenter.controller, true)
    }
}
