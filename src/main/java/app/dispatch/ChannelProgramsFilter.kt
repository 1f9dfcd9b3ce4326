package app.dispatch

import com.symerex.client.rest.data.ProgramData

/**
 * The memory of the program filter that keeps at most two programs per channel (DispatchCallback
 * kind 2): the programs it has kept so far, by channel id.
 */
class ChannelProgramsFilter {
    @JvmField
    val programsByChannel = HashMap<String, MutableList<ProgramData>>()
}
