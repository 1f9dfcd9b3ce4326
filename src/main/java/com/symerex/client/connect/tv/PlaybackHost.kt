package com.symerex.client.connect.tv

import actions.PlaybackAction

/** Runs playback actions for the TV UI; returns whether the action was taken. */
interface PlaybackHost {
    fun handlePlaybackAction(action: PlaybackAction): Boolean
}
