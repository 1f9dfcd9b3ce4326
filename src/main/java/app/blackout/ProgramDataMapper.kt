/*
 * Wraps each ProgramData in a new CurrentProgram, the key type the range checker uses to cache
 * timelines.
 */
package app.blackout

import app.functions.MapFunction
import com.symerex.client.connect.core.epg.CurrentProgram
import com.symerex.client.rest.data.ProgramData

class ProgramDataMapper : MapFunction<ProgramData, CurrentProgram> {
    override fun apply(programData: ProgramData): CurrentProgram {
        return CurrentProgram(programData)
    }
}
