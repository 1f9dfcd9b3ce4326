package app.series

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Kind 1: a SeriesDetailsPresenter's details load failed (the details, or a step the screen
 * cannot go on without); the failure is logged.
 */
class PresenterConsumer(val presenter: SeriesDetailsPresenter, val kind: Int) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger2.getInstance().error("e", "Failed to load series details. error: $throwable")
    }
}
