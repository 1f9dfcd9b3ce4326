package com.symerex.client.connect.core.recording

import com.symerex.client.rest.data.ProgramData
import io.reactivex.rxjava3.functions.Function

/** Replaces a failed program details request by an empty list of programs. */
class EmptyResponseFallback : Function<Throwable, List<ProgramData>> {

    override fun apply(error: Throwable): List<ProgramData> = emptyList()

    companion object {
        @JvmField
        val INSTANCE = EmptyResponseFallback()
    }
}
