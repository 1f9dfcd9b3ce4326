package app.epg

import com.symerex.client.connect.core.epg.EpgFavoriteStore
import com.symerex.client.connect.core.epg.EpgRepository
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Loads the filtered guide's programs page by page for FilteredLiveFragment.
 *
 * A page is a [ProgramWindow]: the programs on air on the guide's channels (in channel-number
 * order) at the start of a half-hour slot, the first slot being the one on air now. Each page is
 * emitted on [windows]; the guide asks for the next page as its rows scroll towards the end.
 */
class ProgramLoader(
    /** The guide's filter state; the selected filter is the one the guide shows. */
    @JvmField val store: EpgFavoriteStore,
    @JvmField val callback: Callback,
    /** The guide's channels and listings. */
    @JvmField val source: EpgRepository,
    /** The client configuration the guide is loaded under. */
    @JvmField val config: ClientConfig,
) {

    /** Told when a page starts and finishes loading; the guide shows and clears its loading state. */
    interface Callback {
        fun onLoadStarted()

        fun onLoadCompleted()
    }

    /** The pages as they load; only pages loaded after a subscription reach it. */
    @JvmField
    val windows: PublishSubject<ProgramWindow> = PublishSubject.create()

    /** True while a page is loading, so that a second request waits for it. */
    @JvmField
    @Volatile
    var loading = false

    /** The start of the first slot (the one on air when the first page was asked for). */
    private var firstSlot = -1L

    /** How many pages have been asked for. */
    private var pages = 0

    /** False once a slot had no program on any channel: the listings end there. */
    private var morePages = true

    fun hasMorePages(): Boolean = morePages

    /** Loads the next slot's programs and emits them as a window; an empty slot ends the pages. */
    fun loadNextPage() {
        if (firstSlot < 0) {
            firstSlot = System.currentTimeMillis() / SLOT_MILLIS * SLOT_MILLIS
        }
        val page = pages++
        val slotStart = firstSlot + page * SLOT_MILLIS
        // The slot on air now is read at the present moment, later ones at their start.
        val time = if (page == 0) System.currentTimeMillis() else slotStart
        loading = true
        callback.onLoadStarted()
        val channels = source.getChannels().sortedBy { it.number }
        Single.concat(channels.map { source.getPrograms(time, it.id, false) })
            .flatMapIterable { it }
            .toList()
            .subscribeOn(Schedulers.io())
            .subscribe({ programs ->
                loading = false
                if (programs.isEmpty()) {
                    morePages = false
                } else {
                    val filter = store.currentFilter?.display_name
                    Logger2.getInstance().debug("c", "Loaded ${programs.size} programs of $filter at $slotStart")
                    windows.onNext(ProgramWindow(labelOf(slotStart), programs))
                }
                callback.onLoadCompleted()
            }, { error ->
                loading = false
                callback.onLoadCompleted()
                Logger2.getInstance().debug("c", "Failed to load programs at $slotStart: $error")
            })
    }

    private fun labelOf(slotStart: Long): String =
        SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date(slotStart))

    companion object {
        /** The guide's slot length: half an hour. */
        const val SLOT_MILLIS = 30 * 60 * 1000L
    }
}
