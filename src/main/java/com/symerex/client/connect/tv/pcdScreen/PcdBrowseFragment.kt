/*
 * A see-all browse screen for one PCD section, built on BrowseCarouselFragment. onCreate fills
 * paramsMap and screenParamsMap from JSON string-map arguments, and createContentRequest then
 * builds the section request from them together with the section url and options. loadContent
 * builds that request once, and when none can be built it shows the items already held by the
 * section. The row batch size comes from client config, keyed by locale. Network items open their
 * network. The row input controller does not open network series for "networks_series" sections.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import browse.BrowseCarouselFragment
import app.velvolix.ContentBindingHelper
import cardlayout.LayoutUtils
import channelinput.ChannelInputController
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.pcd.PcdRequestBuilder
import com.symerex.client.connect.core.pcd.PcdSection
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.util.StringUtils
import java.lang.reflect.Type
import app.tasks.MultiTypeTask

class PcdBrowseFragment(
    val pcdSection: PcdSection, private val title: String, val subTitle: String
) : BrowseCarouselFragment() {

    /** The section's title is the screen's own title. */
    override fun getTitle(): String = title

    /**
     * lateinit: filled in onCreate and read by createContentRequest; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paramsMap: MutableMap<String, String>

    /** The screen this browse was opened from ("home" for the PCD screen's see-more tile). */
    var originScreen: String? = null

    /** The network the section was opened under, when it belongs to a network's screen. */
    var network: String? = null
    lateinit var screenParamsMap: MutableMap<String, String>

    init {
        val locale: String = AppManager.getLocale()
        val batchSizes = AppManager.clientConfig
            .getJsonObject("pcd_see_more_batch_size")
        // Uses the entry for the current locale when the config has one, otherwise the "default"
        // entry; for example, a locale missing from the config gets the default size.
        rowItemBatchSize = when {
            batchSizes.has(locale) -> batchSizes.optInt(locale)
            else -> batchSizes.optInt("default")
        }
    }

    override fun createContentRequest(): MultiTypeTask? {
        return PcdRequestBuilder().build(
            pcdSection.url, paramsMap, screenParamsMap, pcdSection.options
        )
    }

    override fun getSubtitleText(): String {
        return if (StringUtils.isNotEmpty(
                subTitle
            )
        ) subTitle else ""
    }

    /**
     * Example: title "Movies" with subtitle "Action" gives "Movies - "; an empty title gives the
     * dictionary string with {SECTION_TITLE} replaced by the section name.
     */
    override fun getTitleText(): String {
        var browseTitle = title
        if (StringUtils.isNotEmpty(
                browseTitle
            )
        ) {
            if (StringUtils.isNotEmpty(subTitle)) {
                browseTitle += " - "
            }
        } else {
            val uiResources =
                AppManager.clientDictionary
            browseTitle =
                uiResources.getString(R.string.see_all_sectionTitle_title)!!.replace(
                    "{SECTION_TITLE}", pcdSection.name
                )
        }
        return browseTitle
    }

    /**
     * Example: a section named "Sports" gives the screen name "All Sports".
     */
    override fun getScreenName(): String {
        return "All " + pcdSection.name
    }

    override fun isPaginated(): Boolean {
        return pcdSection.paginated
    }

    override fun loadContent() {
        // Built at most once and then cached in contentRequest, so reloading reuses the same
        // request.
        if (contentRequest == null) {
            contentRequest = createContentRequest()
        }
        if (contentRequest != null) {
            super.loadContent()
        } else if (pcdSection != null) {
            Logger2.getInstance().info(
                "BrowsePCDCarouselFragment", "Data Available for Carousel"
            )
            // No request could be built, so the section's own items are shown without any loading.
            showContent(pcdSection.items)
        }
    }

    override fun onItemClicked(
        itemViewHolder: Presenter.ViewHolder?,
        item: Any?,
        rowViewHolder: RowPresenter.ViewHolder?,
        row: Row?
    ) {
        // Only ContentData items react; a click on any other item type does nothing.
        when (item) {
            is ContentData -> when (item.type) {
                ContentData.Type.NETWORK -> openNetwork(item)
                else -> super.onItemClicked(
                    itemViewHolder,
                    item,
                    rowViewHolder,
                    row
                )
            }
        }
    }

    override fun getCardType(): Int {
        return if (pcdSection != null) LayoutUtils.toCardType(pcdSection.layout) else 0
    }

    override fun getReferrerCategoryType(): ContentInfo.ReferrerCategoryType {
        return ContentInfo.ReferrerCategoryType.PCD_PAGE
    }

    /**
     * A missing or empty argument gives an empty mutable map; otherwise Gson parses the string as
     * a JSON object of string to string, and a malformed value throws from fromJson.
     */
    fun readParamsArgument(name: String): MutableMap<String, String> {
        val type: Type = ParamsMapTypeToken().type
        val value = arguments?.getString(name)
        return if (value.isNullOrEmpty()) {
            mutableMapOf()
        } else {
            val gson: Gson = GsonBuilder().create()

            gson.fromJson(
                value, type
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The maps are read before super.onCreate so they are already set when anything later
        // calls createContentRequest.
        paramsMap = readParamsArgument("mandatory_filter_map")
        screenParamsMap = readParamsArgument("screen_params_map")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The casts throw ClassCastException if the navigator or controller is of another type.
        bindingHelper = ContentBindingHelper().apply {
            channelInput = SeriesAwareRowPresenter(navigator as UiFragmentNavigator, tvController as TvControllerFragment)
        }
        return super.onCreateView(
            inflater, container, savedInstanceState
        )
    }

    inner class SeriesAwareRowPresenter(
        fragmentInterface: UiFragmentNavigator, uiActionHandler: TvControllerFragment
    ) : ChannelInputController(
        uiActionHandler,
        fragmentInterface
    ) {

        override fun openNetworksSeries() {
            // The type check ignores case, so "Networks_Series" also skips the superclass
            // behaviour.
            if (!"networks_series".equals(
                    pcdSection.type, ignoreCase = true
                )
            ) {
                super.openNetworksSeries()
            }
        }
    }

    /**
     * Subclassing TypeToken keeps the generic Map<String, String> type, so Gson can read it at
     * runtime.
     */
    class ParamsMapTypeToken : TypeToken<Map<String, String>>()
}
