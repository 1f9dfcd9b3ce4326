package com.symerex.client.connect.tv

import app.eas.EasAlertFragment
import app.personalization.RecentEntry
import app.personalization.RecentsRepositoryImpl
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.tv.pcdScreen.PCDTVFragment
import harmonic.playback.HarmonicPlaybackSession
import io.reactivex.rxjava3.functions.BiConsumer
import rows.RowCallback
import io.reactivex.rxjava3.functions.Consumer

/**
 * One callback object for several screens: kind selects what a call does and target is the object
 * it works on (the type cast in that branch, or a ClassCastException is thrown). DetailsFragment
 * keeps a kind 4 instance that no call reaches.
 */
class CallbackDispatcher(val target: Any?, val kind: Int) : Consumer<Any>, RowCallback {

    override fun accept(value: Any) {
        when (kind) {
            // The merged watched and unwatched recents are kept in the store for the current user.
            3 -> (target as RecentsRepositoryImpl).run {
                for (entry in value as List<*>) {
                    store.put(userId, entry as RecentEntry)
                }
            }
            // The alert sound could not be played: the alert stays up until its auto-dismiss time.
            5 -> {
                Logger2.getInstance().error("WAVPlayer", "WAV file playback failed", value as Throwable)
                (target as EasAlertFragment).scheduleAutoDismiss(false)
            }
            // The media ended: the current program's metrics are finished and its ended event sent.
            6 -> (target as HarmonicPlaybackSession).endProgram((value as CurrentProgram).programData)
        }
    }

    /** Kind 1: a reloaded carousel section goes back into the PCD screen's row at position. */
    override fun accept(section: Any, position: Any) {
        when (kind) {
            1 -> (target as PCDTVFragment).refreshRow(section as PcdSection, position as Int)
        }
    }
}
