package transform

import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Function

/**
 * Step of a player's program lookup, picked by [kind]. Kind 15: the program a Harmonic session
 * found on air when it was built; it is logged and passed on unchanged.
 */
class RequestMapper(@JvmField val kind: Int) : Function<CurrentProgram, CurrentProgram> {
    override fun apply(program: CurrentProgram): CurrentProgram {
        Logger2.getInstance().debug("HarmonicPlaybackSession", "Program on air: {}", program.program?.name)
        return program
    }
}
