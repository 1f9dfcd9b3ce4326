package app.blackout

import com.symerex.client.connect.core.epg.EpgRepository

/**
 * Where a [BlackoutRangeChecker] fetches the program airing on its channel when none is cached:
 * the guide's EpgRepository, set when the checker is made.
 */
class BlackoutProgramSource {
    @JvmField
    var epgRepository: EpgRepository? = null
}
