/*
 * Chooses its behavior by `caseIndex` and casts `source` per case. Cases 0 and 3 fetch program
 * data for recordings, case 1 maps carousel content, case 2 looks up a program by id, case 4 keeps
 * subscribed channels, and case 5 resets a failed ad tile. Any other index delays an item until a
 * derived source emits. Every cast is unchecked.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.pcd.PCDConstants
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.rest.data.Carousel
import com.symerex.client.rest.data.Content
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.operators.observable.ObservableTake
import java.util.Objects
import kotlin.jvm.internal.Ref

class RecordingsFunction(val source: Any, val caseIndex: Int) : Function<Any, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any): Any {
        when (caseIndex) {
            0 -> {
                val dataSource = source as BaseRecordingDataSource
                // `hasMore` is taken from the cursor before the program fetch starts, and a null
                // cursor gives false.
                dataSource.hasMore = dataSource.recordingCursor?.hasMore() ?: false
                return RecordingManager.fetchProgramsForRecordings(o as List<Recording>)
            }
            1 -> {
                val data = ContentDataMapper.fromContent(o as Content, true)
                return data?.let {
                    // With path "app:x", an empty content list and "x" in `APP_PATH_KEYS`, no
                    // query id is set. Any non-"app:" carousel with a non-empty query id gets it.
                    // Content that maps to null yields an empty Observable.
                    val carousel = source as Carousel
                    // "app:" carousels with content and a known PCD key keep no query id
                    if (StringUtils.isNotEmpty(carousel.queryId) && (!carousel.path.startsWith("app:") ||
                                !StringUtils.isEmpty(carousel.contentList) ||
                                !PCDConstants.APP_PATH_KEYS.contains(carousel.path.split(":")[1]))
                    ) {
                        it.queryId = carousel.queryId
                    }
                    Observable.just(it)
                } ?: Observable.empty<ContentData>()
            }
            2 -> return RecordingManager.getProgramData(source as String)
            3 -> {
                val recordings = o as List<Recording>
                (source as Ref.ObjectRef<List<String>>).element =
                    recordings.filter { !it.do_not_delete }.map { it.program_id }
                return RecordingManager.fetchProgramsForRecordings(recordings)
            }
            4 -> {
                val channels = o as List<Channel?>
                // An empty list and a list with no subscribed channels raise different errors.
                // Null entries are dropped, the same as unsubscribed ones.
                if (channels.isEmpty()) {
                    throw SimpleException(ErrorType.CHANNELS_NOT_FOUND_ERROR)
                }
                val subscribedChannels =
                    channels.filter { channel -> channel != null && ClientUtils.isChannelSubscribed(channel) }
                if (subscribedChannels.isEmpty()) {
                    throw SimpleException(ErrorType.SUBSCRIPTION_REQUIRED_ERROR)
                }
                return subscribedChannels
            }
            5 -> {
                val adItem = source as AdItem
                // This is the error fallback for `ContentLoadFunction` case 2, so a failed tile is
                // emitted with all three loaded flags false.
                adItem.isCreativeLoaded = false
                adItem.isInfoLoaded = false
                adItem.isSecondaryImageLoaded = false
                return Observable.just(adItem)
            }
            else -> {
                // The source function maps the item to a source, and only that source's first
                // emission is awaited. The emission is then replaced by the original item, and an
                // empty source still yields the item. A null source throws a NullPointerException.
                val itemSource = (source as Function<Any, Any>).apply(o)
                Objects.requireNonNull(itemSource, "The itemDelay returned a null ObservableSource")
                return ObservableTake(itemSource as ObservableSource<Any>, 1L)
                    .map(Functions.justFunction<Any, Any>(o))
                    .defaultIfEmpty(o)
            }
        }
    }
}
