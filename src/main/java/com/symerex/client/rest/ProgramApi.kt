package com.symerex.client.rest

import com.symerex.client.rest.data.ProgramResponse
import io.reactivex.rxjava3.core.Observable

/**
 * The program service: program details by id. As with [CoreAPI], the implementation comes from the
 * rest connector's getNewService.
 */
interface ProgramApi {

    /** The programs of the comma-separated [programIds] in [lineup] (null: the default lineup). */
    fun getProgramByIds(programIds: String, lineup: String?): Observable<ProgramResponse>
}
