/*
 * Seeks the current player, only when it is a SplashStartupCallback, after disposing any pending
 * disposable and refreshing the seek state; nothing is sought when canSeek or canSeekTowards
 * refuses.
 */
package com.symerex.client.connect.tv.deeplink

import app.playback.SplashStartupCallback

import io.reactivex.rxjava3.functions.Action

import kotlin.math.max
import kotlin.math.min

class SeekRunnable(
    val handler: TVDeeplinkActionHandler,
    val position: Int,
    val multiplier: Int
) : Action {

    override fun run() {
        (handler.uiFragment.currentFragment as? SplashStartupCallback)?.apply {

            pendingDisposable?.dispose()
            pendingDisposable = null
            refreshSeekState()

            refreshSeekState()
            if ((canSeek()) && (canSeekTowards(position))) {
                // Seek by the given number of seconds, kept inside the seek bar's range
                val seekToPosition = (seekBar.progress + (position * multiplier * 1000))
                val clampedPosition = (min(max(seekToPosition, seekBar.startRange), seekBar.endRange))
                seekTo(clampedPosition)
            }

        }
    }

}
