package mappers

import android.content.Context
import app.mediasession.callback.RetryRegistry
import app.seekthumb.MediaSource
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

/**
 * The content a live source plays: the program on air on its channel now, looked up in the
 * listings afresh (the source may hold a cached one), retried through [registry]. A channel
 * with no program in the listings plays as the channel itself. [context] is the application
 * context of the MediaSession that loads the source.
 */
class LiveSourceMapper(
    private val registry: RetryRegistry,
    private val context: Context
) : Function<MediaSource, ObservableSource<ContentData>> {

    override fun apply(source: MediaSource): ObservableSource<ContentData> {
        val channel = source.content.channel
            ?: return Observable.just(source.content)
        return AppManager.appDependencies.epgRepository
            .getProgramAt(System.currentTimeMillis(), channel.id, true)
            .toObservable()
            .retryWhen(registry)
            .map { program -> ContentDataMapper.fromProgram(program) }
            .onErrorReturnItem(source.content)
    }
}
