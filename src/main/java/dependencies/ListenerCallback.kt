package dependencies

import com.symerex.client.connect.core.datasources.CarouselDataSource
import com.symerex.client.connect.core.datasources.CarouselRequest
import com.symerex.client.rest.data.Carousel
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hands a carousel page loaded for [request] on to the emitter of the carousel source's load, and
 * moves the source's paging on: the next page starts after this one's items, and a page shorter
 * than the source's page size is the last one.
 */
class ListenerCallback(
    @JvmField val dataSource: CarouselDataSource,
    @JvmField val request: CarouselRequest,
    @JvmField val emitter: ObservableEmitter<Any>
) : Observer<Carousel> {

    override fun onSubscribe(d: Disposable) {
        emitter.setDisposable(d)
    }

    override fun onNext(carousel: Carousel) {
        val count = carousel.contentList.size
        dataSource.offset += count
        dataSource.hasMore = count >= dataSource.pageSize
        emitter.onNext(carousel)
    }

    override fun onError(e: Throwable) {
        emitter.tryOnError(e)
    }

    override fun onComplete() {
        emitter.onComplete()
    }
}
