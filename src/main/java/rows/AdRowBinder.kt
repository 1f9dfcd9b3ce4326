package rows

import android.content.Context
import androidx.leanback.widget.ArrayObjectAdapter
import com.symerex.client.connect.core.AppManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable

/**
 * Binds one guide row, the channel [channelId]'s, to its [adapter]: [loadSlots] fetches the
 * channel's programs at [startTime] (milliseconds) from the guide's listings and puts them in the
 * adapter on the main thread, then tells the [callback]. [rowOptions] are the row's drawing options.
 */
class AdRowBinder(
    @JvmField val context: Context,
    @JvmField val channelId: String,
    @JvmField val adapter: ArrayObjectAdapter,
    @JvmField val callback: AdRowCallback,
    @JvmField val startTime: Long,
    @JvmField val rowOptions: RowOptions
) {

    /** Loads the row's slots; completes once they are in the adapter. */
    fun loadSlots(): Completable =
        AppManager.appDependencies.getEpgRepository()
            .getPrograms(startTime, channelId, false)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { slots ->
                adapter.addAll(adapter.size(), slots)
                callback.onSlotsLoaded(channelId, adapter)
            }
            .ignoreElement()
}
