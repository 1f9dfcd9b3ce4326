package handlers

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.pcd.CarouselTask
import io.reactivex.rxjava3.functions.Consumer

/** An error Consumer that acts on target according to kind. */
class CarouselHandler(val target: Any?, val kind: Int) : Consumer<Throwable> {

    override fun accept(error: Throwable) {
        when (kind) {
            // A carousel's row failed to load: the error is logged with the carousel's name.
            19 -> Logger2.getInstance().error(
                "CarouselLoader",
                "Error while loading carousel " + (target as CarouselTask).name,
                error
            )
        }
    }
}
