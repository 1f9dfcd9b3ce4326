/*
 * Pairs the fixed program with the value inside a Success, so Success(r) gives
 * Success(Pair(program, r)). Any other input, including Result.Empty, maps to Result.Empty.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.util.Result
import com.symerex.client.rest.data.ProgramData
import kotlin.Pair
import io.reactivex.rxjava3.functions.Function

/** Join  [ProgramData] and current [Recording] state */
class ProgramPairMapper constructor(private val program: ProgramData) : Function<Any, Any> {
    override fun apply(it: Any): Any {
        return when (it) {
            is Result.Success<*> -> Result.Success(Pair(program, it.value))
            else -> Result.Empty
        }
    }
}
