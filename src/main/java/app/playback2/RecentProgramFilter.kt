package app.playback2

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.ProgramData
import io.reactivex.rxjava3.functions.Predicate

/**
 * Keeps a recently watched program that can still be played again: catch-up is enabled for it
 * and its channel is in the channel repository.
 */
class RecentProgramFilter : Predicate<Any> {
    override fun test(t: Any): Boolean {
        val program = t as ProgramData
        return program.is_catchup_enabled &&
            AppManager.appDependencies.epgRepository.getChannel(program.channel_id) != null
    }
}
