/*
 * Keeps the first limit items of a list as a new mutable copy and wraps it in a Single, for use as
 * a flatMap step.
 */
package com.symerex.client.connect.tv.pcdScreen

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

class LimitedListMapper(
    val limit: Int,
) : Function<List<Any?>, Single<List<Any?>>> {
    override fun apply(
        list: List<Any?>,
    ): Single<List<Any?>> {
        return Single.just(
            list.take(
                limit
            ).toMutableList()
        )
    }
}
