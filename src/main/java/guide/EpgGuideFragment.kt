package guide

import android.os.Bundle
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import app.tv.rows.CardPresenterConfig
import app.tv.rows.ContentCardPresenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.EpgChannelItem
import com.symerex.client.connect.core.login.tasks.DispatchingCallback

/**
 * The channel guide of the live catch-up screen: one row per channel of the lineup shown now
 * ([channelData]), with the channel's tiles. A click on a tile goes to [clickHandler] with the
 * channel of its row (DispatchingCallback kind 11 logs it and keeps the row position).
 */
class EpgGuideFragment : RowsSupportFragment() {

    /** Told which tile was clicked on which channel's row. */
    fun interface ClickHandler {
        fun onItemClicked(channel: ContentData?, item: ContentData, view: View)
    }

    /** The rows of the guide, one per channel. */
    @JvmField
    val rowsAdapter = ArrayObjectAdapter(GuideRowPresenter())

    /** Where clicks on the guide's tiles go; the screen that holds the guide sets itself. */
    lateinit var clickHandler: ClickHandler

    /** The channels the guide lists; null until the lineup has been handed in. */
    @JvmField
    var channelData: List<ContentData>? = null

    /** The tiles of the channels' rows. */
    private val tilePresenter = ContentCardPresenter(CardPresenterConfig(0).apply { showTitle = true })

    /** Each row's channel item after its tile: its number, name and favourite icon (hidden without the app's favourites). */
    private val channelPresenter = EpgChannelItem()

    /** Shown while the guide waits for a change (such as a recording) to be applied. */
    var progressShowing: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = rowsAdapter
        onItemViewClickedListener = DispatchingCallback(this, 11)
    }

    /**
     * Hands in the channels of the lineup now shown and lists them. Without a view yet, the rows
     * are built when [refreshList] is next called.
     */
    fun setChannels(channels: List<ContentData>?) {
        channelData = channels
        if (view != null) {
            refreshList()
        }
    }

    /** The lineup's channels from the guide repository, in lineup order. */
    fun loadChannels() {
        val channels = AppManager.appDependencies.getEpgRepository().getChannels().map { ContentDataMapper.fromChannel(it) }
        setChannels(channels)
    }

    /**
     * Builds the rows again from [channelData]: a row per channel, holding the channel's tile and
     * the channel's item, whose icon toggles it among the profile's favourites.
     */
    fun refreshList() {
        rowsAdapter.clear()
        val channels = channelData ?: return
        channelPresenter.favoritesManager = AppManager.appDependencies.getFavoritesManager()
        val epg = AppManager.appDependencies.getEpgRepository()
        for (channel in channels) {
            val tiles = ArrayObjectAdapter(ClassPresenterSelector()
                .addClassPresenter(ContentData::class.java, tilePresenter)
                .addClassPresenter(Channel::class.java, channelPresenter))
            tiles.add(channel)
            epg.getChannel(channel.id)?.let { tiles.add(it) }
            rowsAdapter.add(GuideRowPresenter.GuideRow(channel, tiles))
        }
    }

    /** Moves the selection back to the row last selected, kept within the rows there are now. */
    fun refreshSelection() {
        val count = rowsAdapter.size()
        if (count == 0) {
            return
        }
        setSelectedPosition(selectedPosition.coerceIn(0, count - 1), false)
    }

    /** Shows that the guide is waiting for a change to be applied. */
    fun showProgress() {
        progressShowing = true
        view?.alpha = 0.5f
    }

    /** Ends [showProgress]: the guide is shown as usual again. */
    fun hideProgress() {
        progressShowing = false
        view?.alpha = 1.0f
    }
}
