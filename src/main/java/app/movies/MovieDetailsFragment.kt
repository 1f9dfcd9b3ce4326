/*
 * Shows the details screen for one movie. onCreate gets the view model, and onActivityCreated
 * starts the load from the fragment arguments and observes its details and, unless the client
 * config hides them, its recommendations, so onCreate must run first. The rows adapter uses one
 * class presenter selector to show both MovieItem rows and TitledRowItem rows. Choosing a related
 * tile pushes a new details fragment from the navigator and fills the shared Logger2 navigation
 * and content info for that tile. reloadContent clears the rows and loads again.
 */
package app.movies

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ClassPresenterSelector
import androidx.leanback.widget.ObjectAdapter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.lifecycle.ViewModelProvider
import app.debug.keys.StringKeyLogger
import app.details.DetailsFragment
import app.dispatch.MovieItem
import app.mediasession.MovieRowPresenter
import app.mobile.callbacks.RecommendationObserver
import app.mobile.callbacks.SwitchObserver
import app.movie.MovieDetailsViewModel
import app.tv.rows.PcdRowPresenter
import app.tv.rows.TitledRowItem
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.ui.ChannelLogoLoader
import com.symerex.client.connect.core.util.ClientUtils
import app.inline.InlineHelperFactory
import app.streaming.StreamSessionTracker
import tvutil.PresenterUtils

/**
 * MovieDetailsFragment
 *
 * Fragment hosting the movie details screen and actions.
 */
open class MovieDetailsFragment : DetailsFragment() {

    /**
     * Assigned in onCreate; reading it earlier throws, because it is lateinit.
     */
    lateinit var viewModel: MovieDetailsViewModel
    /**
     * Assigned only by createRowsAdapter, so reloadContent throws if it runs before the adapter
     * has been created.
     */
    lateinit var rowsAdapter3: ArrayObjectAdapter
    /**
     * Stays true until the first onActivityCreated finishes, so a later call on the same instance
     * neither reloads nor adds a second set of observers.
     */
    var firstLoad = true

    /** The movie shown in the details row; a partial load leaves the one shown before. */
    @JvmField
    var displayedContent: ContentData? = null

    /** The viewing session of the movie shown; while there is one, the loaded content is logged. */
    @JvmField
    var sessionTracker: StreamSessionTracker? = null

    companion object {
        const val DEFAULT_SELECTION = 0
    }

    override fun getScreenName(): String {
        return "Movie Details"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (firstLoad) {
            loadingIndicator.show()
            viewModel.loadMovieDetails(requireArguments())

            // The fragment is the lifecycle owner here, so LiveData stops delivering once the
            // fragment is destroyed.
            viewModel.details.observe(this, SwitchObserver(this, 7))

            val pattern = ClientUtils.getTimeFormat()
            val removeError: Boolean? = true
            StringKeyLogger.checkStringKey(2132018672)
            if (removeError == null) {
                StringKeyLogger.checkStringKey(2132018671)
            }

            val config = AppManager.clientConfig
            // When the config flag is true, no recommendation observer is attached and no
            // recommendation rows arrive.
            if (!config.getBoolean("hide_recommendation_on_details_screen")) {
                viewModel.recommendations.observe(this, RecommendationObserver(this, 2))
            }

            firstLoad = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val application = activity!!.application
        // Shared application view-model factory, created on first use.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        // Scoped to this fragment, so each lookup with the same owner returns the same view model
        // instance; activity!! throws if the fragment is not attached.
        viewModel = ViewModelProvider(this, factory)[MovieDetailsViewModel::class.java]
    }

    override fun createInlineHelperBuilder(): InlineHelperFactory.Builder {
        return object : InlineHelperFactory.Builder {
            override fun get(): RowsSupportFragment {
                return rowsFragment
            }

            override fun onContentSelected(contentData: ContentData) {
                val args = Bundle()
                // A network name is added to the new fragment's arguments only when one is found
                // for the content.
                val networkName = ChannelLogoLoader.getNetworkName(contentData, network)
                if (networkName != null) {
                    args.putString("network", networkName)
                }

                val movieDetailsFragment = navigator.createFragment(contentData, args)
                // A null fragment from the navigator throws here, before any logging is done.
                navigator.pushFragment(movieDetailsFragment!!)

                // The position comes from the currently selected row's view holder and is logged
                // as text.
                val index = PresenterUtils.findItemPosition(contentData, selectedRowViewHolder)
                // Cleared first so fields from an earlier selection do not carry over into this
                // one.
                Logger2.getInstance().navigationInfo.resetNavigationInfo()
                Logger2.getInstance().navigationInfo.TileType = NavigationInfo.getTileType(contentData)
                Logger2.getInstance().navigationInfo.TileName = contentData.title
                Logger2.getInstance().navigationInfo.ItemPosition = index.toString()

                Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(contentData)
                Logger2.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.RELATED_CONTENT.value
                Logger2.getInstance().contentInfo.ReferrerModuleID = "No Module (Related Content)"

                // Identity comparison works for enum constants. Only profile recommendation tiles
                // get the extra content-info update.
                if (contentData.sourceType === ContentDataSource.Type.PROFILE_RECOMMENDATION) {
                    Logger2.getInstance().contentInfo.update(contentData, "Recommendation Tile")
                }
            }
        }
    }

    override fun createRowsAdapter(): ObjectAdapter {
        val rowPresenter = createRowPresenter()
        PresenterUtils.validate(rowPresenter)
        rowsAdapter3 = ArrayObjectAdapter(rowPresenter)
        return rowsAdapter3
    }

    @SuppressLint("RestrictedApi")
    override fun createRowPresenter(): ClassPresenterSelector {
        val rowPresenter = ClassPresenterSelector()
        val fragmentActivity = navigator.activity
        val actionHandler = recordingHelper
        val keyHandler = actionListener
        rowPresenter.addClassPresenter(MovieItem::class.java, MovieRowPresenter(fragmentActivity, actionHandler, keyHandler, false))

        val padding = context!!.resources.getDimensionPixelSize(2131166831)
        val profileRowPresenter = PcdRowPresenter()
        profileRowPresenter.rowPadding = padding
        profileRowPresenter.headerPresenter = RowHeaderPresenter(2131624441, true)
        rowPresenter.addClassPresenter(TitledRowItem::class.java, profileRowPresenter)

        return rowPresenter
    }

    override fun onPageStarted() {
        // At position 0 the details observer is removed and added again, so exactly one
        // SwitchObserver stays attached. Under LiveData rules the new observer receives the
        // current value again, so the details get rebound.
        if (rowsFragment.selectedPosition == 0) {
            viewModel.details.removeObservers(this)
            viewModel.details.observe(this, SwitchObserver(this, 7))
        }

        if (inlineHelper.isActive()) {
            inlineHelper.resume()
        }
    }

    /**
     * Returns the given content unchanged.
     */
    override fun resolveContent(contentData: ContentData): ContentData? {
        return contentData
    }

    override fun reloadContent() {
        // The old rows are cleared before the new load, so they do not stay on screen alongside
        // the new results.
        rowsAdapter3.clear()
        viewModel.loadMovieDetails(requireArguments())
    }

    override fun handleKeyEvent(event: KeyEvent): Boolean {
        // With key code 4 and an active inline helper, the helper is stopped and dismissed and the
        // event is consumed. Any other key goes to the base class.
        if (event.keyCode == 4 && inlineHelper != null && inlineHelper.isActive()) {
            inlineHelper.stop()
            inlineHelper.dismiss()
            return true
        }
        return super.handleKeyEvent(event)
    }
}
