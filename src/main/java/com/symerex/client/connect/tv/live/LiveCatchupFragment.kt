package com.symerex.client.connect.tv.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.search.ClickDispatcher
import com.symerex.client.connect.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.epg.EpgFavoriteStore
import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo
import com.symerex.client.connect.core.util.ImageSelector
import com.symerex.client.connect.mobile.login.FocusChangeDispatcher
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import guide.EpgGuideFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import tv.guide.LiveContentPresenter

/**
 * The TV app's live guide with catch-up. A header holds the screen's title, the network logo, the
 * lineup (EPG) button, which switches the guide between the home lineup and the local one
 * (app.ui.content.ClickDispatcher kind 21), and the overlay button, which turns the favorites filter
 * on (app.search.ClickDispatcher's LiveFragment branch). Below it the channel guide
 * ([guideFragment]) lists the channels; while the guide overlay covers it, a click on the overlay
 * (app.content.ClickHandler kind 15) brings the channel list back at the selected content.
 */
class LiveCatchupFragment : LiveFragment(), EpgGuideFragment.ClickHandler {

    /** The channel guide shown in the screen's guide container. */
    lateinit var guideFragment: EpgGuideFragment

    /** The lineup button: its text names the lineup a click switches to. */
    lateinit var epgButton: Button

    /** The button of the filter panel that turns the favorites filter on. */
    lateinit var overlayButton: View

    lateinit var titleView: TextView
    lateinit var logoView: ImageView

    /** The filter panel over the guide, shown while the screen has focus. */
    lateinit var filterPanel: View

    /** Covers the guide while the channel list is not shown; a click shows the list. */
    lateinit var guideOverlay: View

    /** Which lineup the guide shows (home or local). */
    val epgDmaManager: EpgDmaManager
        get() = AppManager.appDependencies.getEpgDmaManager()

    /** The active profile's favorite channels: the app's one FavoritesManager. */
    val favorites: FavoritesManager
        get() = AppManager.appDependencies.getFavoritesManager()

    /** The content selected in the guide, or null before any selection. */
    @JvmField
    var selectedContent: ContentData? = null

    /** Where the content opened from this screen came from (the live guide). */
    @JvmField
    val referrerInfo = ReferrerInfo().apply {
        ReferrerCategory = ContentInfo.ReferrerCategoryType.LIVE_EPG.value
        ReferrerSourceTitle = "No Module (EPG)"
    }

    /** Redraws the list at each change of the guide's lineup or listings while the view is up. */
    private var guideUpdates: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        showTitle = false
        showHeaders = false
        val view = inflater.inflate(R.layout.tv_live_catchup_fragment, container, false)
        titleView = view.findViewById(R.id.live_title)
        logoView = view.findViewById(R.id.live_logo)
        epgButton = view.findViewById(R.id.live_epg_button)
        overlayButton = view.findViewById(R.id.live_overlay_button)
        filterPanel = view.findViewById(R.id.live_filter_panel)
        guideOverlay = view.findViewById(R.id.live_guide_overlay)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val existing = childFragmentManager.findFragmentById(R.id.live_guide_container) as EpgGuideFragment?
        guideFragment = existing ?: EpgGuideFragment()
        guideFragment.clickHandler = this
        if (existing == null) {
            childFragmentManager.beginTransaction().replace(R.id.live_guide_container, guideFragment).commitNow()
        }

        val dictionary = AppManager.clientDictionary
        // The button names the lineup it switches to: the local one while the home one is shown.
        if (epgDmaManager.dmaMode == EpgDmaManager.EpgDmaMode.LocalLineUp) {
            setTitle(2132018017)
            epgButton.text = dictionary.getString(2132017908)
        } else {
            setTitle(2132017908)
            epgButton.text = dictionary.getString(2132018017)
        }
        epgButton.setOnClickListener(app.ui.content.ClickDispatcher(this, 21))
        guideOverlay.setOnClickListener(app.content.ClickHandler(this, 15))
        view.onFocusChangeListener = FocusChangeDispatcher(this, 2)
        filterActive = EpgFavoriteStore.getInstance().isFavoriteEnabled
        guideFragment.loadChannels()
        // The guide's lineup and listings are loaded for its regions; as they come in, the list shows them.
        val epg = AppManager.appDependencies.getEpgRepository()
        guideUpdates = epg.updates.observeOn(AndroidSchedulers.mainThread()).subscribe { reload() }
        epg.loadGuide(epgDmaManager.guideRegions)
    }

    override fun onDestroyView() {
        guideUpdates?.dispose()
        super.onDestroyView()
    }

    override fun getScreenName(): String = "Guide/Live"

    /** Shows the client dictionary's string [resId] as the screen's title. */
    fun setTitle(resId: Int) {
        titleView.text = AppManager.clientDictionary.getString(resId)
    }

    /** Shows or hides the network logo of the header. */
    fun setLogoVisible(visible: Boolean) {
        logoView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows the filter panel over the guide, its button ready to take focus. */
    fun showFilterPanel() {
        filterPanel.visibility = View.VISIBLE
        overlayButton.isFocusable = true
    }

    /** Hides the overlay over the guide, so that the channel list takes the keys. */
    fun hideGuideOverlay() {
        guideOverlay.visibility = View.GONE
    }

    /**
     * Shows the channel list at the channel of [content] (the first channel when it is null or
     * not listed); with [requestFocus] the list takes the focus.
     */
    fun showChannelList(content: ContentData?, requestFocus: Boolean) {
        val guideView = guideFragment.view ?: return
        guideView.visibility = View.VISIBLE
        val channels = guideFragment.channelData
        val channelId = content?.let { if (it.isProgram()) it.channelId else it.id }
        val position = channels?.indexOfFirst { it.id == channelId } ?: -1
        guideFragment.setSelectedPosition(if (position < 0) 0 else position, false)
        if (content != null) {
            selectedContent = content
            logoView.setImageURI(null)
            ImageSelector.getImageUrl(content, "logo")?.let { logoView.setImageURI(android.net.Uri.parse(it)) }
        }
        if (requestFocus) {
            guideView.requestFocus()
        }
    }

    /** Applies the favorites filter as the filter button left it. */
    override fun updateState(filtered: Boolean) {
        super.updateState(filtered)
        EpgFavoriteStore.getInstance().isFavoriteEnabled = filtered
    }

    /**
     * Lists the lineup again, only the favorite channels while the filter is on, and hides the
     * filter panel.
     */
    override fun reload() {
        filterPanel.visibility = View.GONE
        val channels = AppManager.appDependencies.getEpgRepository().getChannels()
            .map { com.symerex.client.connect.core.datasources.ContentDataMapper.fromChannel(it) }
        val shown = if (filterActive) {
            // None without the recordings store, which keeps the favourites.
            val favoriteIds = AppManager.appDependencies.getFavoritesManager()?.getFavoriteChannelIds().orEmpty()
            channels.filter { it.id in favoriteIds }
        } else {
            channels
        }
        guideFragment.setChannels(shown)
        guideFragment.refreshSelection()
    }

    /** A tile of the guide was clicked: the content is opened as the live guide opens it. */
    override fun onItemClicked(channel: ContentData?, item: ContentData, view: View) {
        selectedContent = item
        val presenter = LiveContentPresenter(this, navigator as UiFragmentNavigator, tvController as TvControllerFragment)
        presenter.openContent(item)
    }

    companion object {
        /** Whether [guide] is shown: made, added to the screen and visible. */
        @JvmStatic
        fun isGuideVisible(guide: EpgGuideFragment?): Boolean = guide != null && guide.isVisible
    }
}
