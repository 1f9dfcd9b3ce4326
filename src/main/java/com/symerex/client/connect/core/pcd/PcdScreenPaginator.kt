/*
 * Drives paged loading of one screen as an RxJava source. Each subscription fetches pages through
 * PcdScreenLoader in order, starting from a null cursor and following each response's pageCursor
 * until it is empty. Every page is pruned of unsupported carousels and then emitted. The stream
 * completes after the last page or errors on the first failure.
 */
package com.symerex.client.connect.core.pcd

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.rest.data.Screen
import com.symerex.client.util.StringUtils

class PcdScreenPaginator(
    private val loader: PcdScreenLoader,
    private val screenName: String,
    private val refresh: Boolean,
    private val queryParams: LinkedHashMap<String, String>
) : ObservableOnSubscribe<Screen> {

    override fun subscribe(emitter: ObservableEmitter<Screen>) {
        emitter.serialize()
        var pageCursor: String? = null
        var firstPage = true
        // For example, with two pages: the null cursor returns "p2", and that fetch returns "", so
        // onNext runs twice and then onComplete.
        do {
            try {
                val screen = loader.fetchScreen(screenName, pageCursor, firstPage, refresh, queryParams)
                screen.carousels?.let { carousels ->
                    if (carousels.isNotEmpty()) {
                        // Remove unsupported template carousels from the screen.
                        val validCarousels =
                            carousels.filter { carousel -> carousel.isSupportedScreen }
                                .toMutableList()

                        // We will required Query id when any PIN Protected Item is selected
                        screen.queryId?.let { queryId ->
                            if (StringUtils.isNotEmpty(queryId)) {
                                // Copies the screen's query id onto each kept carousel, so a
                                // carousel carries it on its own.
                                validCarousels.forEach { carousel ->
                                    carousel.queryId = queryId
                                }
                            }
                        }
                        screen.carousels = validCarousels
                    }
                }
                pageCursor = screen.pageCursor
                emitter.onNext(screen)
            } catch (t: Throwable) {
                Logger2.logger().error("s", "Error while loading Screen for page {}", pageCursor)
                emitter.onError(t)
                return
            }
            // Only the first fetch passes firstPage=true, which is the one case where the loader
            // may return a backup.
            firstPage = false
        } while (StringUtils.isNotEmpty(pageCursor))
        emitter.onComplete()
        Logger2.logger().info("s", "PCD Screen Pagination Complete")
    }
}
