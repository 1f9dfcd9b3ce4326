/*
 * Wraps a movie reference built by MovieBuilder as a ContentItem whose content is resolved through
 * ContentLoader. The constructor copies the builder's fields once, so later reassignments on the
 * builder do not reach the item. loadMovie fills movie and nextContent. Each assignment to movie
 * passes through MovieObservable, which for playable items may swap in a channel-adjusted copy
 * from ContentDataHelper.
 */
package app.dispatch

import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.ContentLoader
import content.ContentUtils
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty
import items.ContentItem
import java.util.Objects
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import io.reactivex.rxjava3.core.Completable

class MovieItem(builder : MovieBuilder) : ContentItem {
    val refId: String
    val refType: String
    val sharedId: String
    val sharedOnly: Boolean
    val favorite: Boolean
    val playable: Boolean
    val channelId: String
    val channelIds: List<String>

    var loaded = false

    @JvmField
    var nextContent: ContentData? = null

    var movie: ContentData? by MovieObservable(builder.content)
        private set

    init {
        refId = builder.refId
        refType = builder.refType
        sharedId = builder.sharedId
        // Builder fields map across under different names: anonymous becomes sharedOnly,
        // configured becomes favorite, hidden becomes playable and label becomes channelId.
        sharedOnly = builder.anonymous
        favorite = builder.configured
        playable = builder.hidden
        channelId = builder.label
        channelIds = builder.channelIds
    }

    override fun loadMovie(): Completable {
        val data = movie
        // Content that already has next content needs no request: nextContent is taken from it and
        // the returned Completable completes at once.
        if (data != null && data.hasNextContent()) {
            nextContent = movie?.getNextContent()
            return CompletableEmpty.INSTANCE
        }
        // sharedOnly is true for builders made from IDs and false for builders made from
        // ContentData; only the fallback resolver also receives sharedId.
        val single = if (sharedOnly) {
            ContentLoader.resolveContentWithFallback(refId,
                refType,
                sharedId,
                movie,
                playable)
        }
        else {
            ContentLoader.resolveContent(refId, refType, movie, playable, null)
        }
        // The resolved data replaces movie first, which runs MovieObservable, and loaded and
        // nextContent are then derived from that data.
        val onSuccess = object : Consumer<ContentData> {
            override fun accept(data: ContentData) {
                movie = data
                loaded = ContentUtils.isLoaded(data)
                nextContent = data.getNextContent()
            }
        }
        val withSuccess = single.doOnSuccess(onSuccess)
        val onError = object : Consumer<Throwable> {
            override fun accept(error: Throwable) {
                Logger2.getInstance().error(TAG, "Could not load movie for refId {}", refId)
            }
        }
        val withError = withSuccess.doOnError(onError)
        // The Completable completes when the Single succeeds; an error is logged with refId and
        // still reaches the subscriber.
        return Completable.fromSingle(withError)
    }

    override fun hashId() : Int {
        return hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return when(other) {
            null -> false
            is MovieItem -> refId.equals(other.refId)
            else -> false
        }
    }

    override fun getContent(): ContentData? {
        return movie
    }

    override fun isLive(): Boolean {
        return favorite
    }

    override fun getNextContent(): ContentData? {
        return nextContent
    }

    /**
     * Includes the current movie, so the value changes whenever movie is replaced, while equals
     * compares only refId.
     */
    override fun hashCode(): Int {
        return Objects.hash(movie, refId, refType, sharedId, sharedOnly)
    }

    override fun isPlayable(): Boolean {
        return playable
    }

    private inner class MovieObservable(
        initialValue: ContentData?
    ) : ObservableProperty<ContentData?>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: ContentData?, newValue: ContentData?) {
            // Assigning movie below re-enters afterChange with the adjusted value; that nested
            // call goes no further when the value equals the one just set.
            if (oldValue != newValue && playable) {
                ContentDataHelper.updateForChannels(newValue, channelId, channelIds)?.let {
                    movie = it
                }
            }

        }
    }

    class MovieBuilder : ContentRef<MovieBuilder> {
        constructor(refId: String, refType: String, sharedId: String = "") : super(refId,
            refType,
            sharedId,
            true)

        constructor(movie : ContentData) : super(movie)
    }

    companion object {
        val TAG = MovieItem::class.java.simpleName
    }
}
