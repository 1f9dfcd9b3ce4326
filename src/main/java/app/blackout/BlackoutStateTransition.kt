/*
 * Records a move from one blackout state to another, compared by both states.
 */
package app.blackout

import com.symerex.client.connect.core.media.blackout.BlackoutState

data class BlackoutStateTransition(val from: BlackoutState, val to: BlackoutState)
