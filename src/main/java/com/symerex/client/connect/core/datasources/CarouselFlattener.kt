/*
 * Expands each upstream item into an Observable of its parts, for use with flatMap. In mode 0 the
 * item must be a Carousel, and each contentList entry goes through a mode-1 RecordingsFunction
 * bound to that carousel. Every other mode expects a List and emits its elements in order.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.Carousel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

class CarouselFlattener(@JvmField val mode: Int) : Function<Any, Observable<*>> {

    @Suppress("UNCHECKED_CAST")
    @Throws(Throwable::class)
    override fun apply(o: Any): Observable<*> {
        when (mode) {
            0 -> {
                val carousel = o as Carousel
                return Observable.fromIterable(carousel.contentList)
                    .flatMap(
                        RecordingsFunction(
                            carousel,
                            1
                        ) as Function<Any, Observable<Any>>
                    )
            }
            else -> {
                // Any value that is not a List fails this cast and surfaces as an error in the
                // stream.
                val list = o as List<Any>
                return Observable.fromIterable(list)
            }
        }
    }

    companion object {
        @JvmField
        val CARRIER_FLATTENER = CarouselFlattener(0)
        @JvmField
        val LIST_FLATTENER = CarouselFlattener(1)
    }
}
