/*
 * Applies loaded series content to a SeriesLoader and then announces the change through
 * ContentUpdates, with mode choosing the shape of the input. Mode 0 takes a single ContentData.
 * Other modes take a list and use its first item; for a disabled loader with an external provider,
 * they trim the series media to that provider before storing the item.
 */
package app.dispatch

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.util.StringUtils
import content.ContentUpdates
import io.reactivex.rxjava3.functions.Consumer

class SeriesMediaConsumer(
    @JvmField val loader: SeriesLoader,
    @JvmField val mode: Int
) : Consumer<Any> {

    override fun accept(it: Any) {
        when (mode) {
            0 -> {
                val data = it as ContentData
                loader.updateContent(data)
                ContentUpdates.notifyChanged(loader.content)
            }
            else -> {
                val list = it as List<*>
                // An empty list throws here, and any items after the first are ignored.
                val data = list[0] as ContentData
                // Media are filtered only for a disabled loader with a non-empty
                // externalProviderId; otherwise the item is stored unchanged. Series without media
                // end up with an empty media list.
                if (loader.disabled) {
                    val externalProviderId = loader.externalProviderId
                    if (StringUtils.isNotEmpty(externalProviderId)) {
                        val seriesData = data.seriesData
                        // Keep only the media of the loader's external provider.
                        seriesData.media = data.seriesData?.media
                            ?.filter { media ->
                                AppManager.appDependencies.getOttAppProvider()
                                    .getExternalProviderId(media.providerId)
                                    .equals(externalProviderId)
                            }
                            ?.toMutableList()
                            ?: ArrayList()
                    }
                }
                loader.updateContent(data)
                ContentUpdates.notifyChanged(loader.content)
                // seriesId is copied from the loader's content only after updateContent and the
                // change notification; content must be non-null by then, or !! throws.
                loader.seriesId = loader.content!!.seriesId
            }
        }
    }
}
