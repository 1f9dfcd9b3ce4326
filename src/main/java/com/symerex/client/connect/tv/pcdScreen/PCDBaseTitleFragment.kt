package com.symerex.client.connect.tv.pcdScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.content.ClickHandler
import app.tv.rows.PcdNetworkItem
import app.tv.rows.PcdSectionItem
import com.symerex.client.connect.core.epg.MultiCallback
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.modules.FullViewTitleView
import androidx.leanback.app.BrowseSupportFragment
import presenters.FragmentCardPresenter

/**
 * A playcard data content fragment used to display the PCD data content
 */
open class PCDBaseTitleFragment : BrowseSupportFragment() {
    protected var viewAdapter: FullViewTitleView.ViewAdapter? = null
    /**
     * Kept separately so a value set before the view exists is applied when the view is created.
     */
    private var titleVisible: Boolean = false
    protected var titleData: MultiCallback? = null
    /**
     * Makes the title part of the PCD content data visible
     * @param visible to show or hide the title content.
     */
    fun setTitleVisible(visible: Boolean) {
        titleVisible = visible
        // Before view creation viewAdapter is null, so only the flag is stored here.
        if (viewAdapter != null) {
            val fullView = viewAdapter!!.fullView
            if (titleVisible) {
                fullView.titleContainer.setVisibility(View.VISIBLE)
            } else {
                // GONE, not INVISIBLE, so the hidden title frees its space for the rows below.
                fullView.titleContainer.setVisibility(View.GONE)
            }
        }
    }

    /** The callback of the Winter Olympics deep link that a click on the title opens (the title's data). */
    var olympicsCallback: MultiCallback?
        get() = titleData
        set(value) {
            titleData = value
        }

    /** The adapter of the title view, once it has been made. */
    val titleAdapter: FullViewTitleView.ViewAdapter?
        get() = viewAdapter

    /** The dimension resource of the rows' top padding, applied when the view is made; 0 for none. */
    var topPaddingRes: Int = 0

    /**
     * Whether the title works as the Winter Olympics button: focusable and clickable only while
     * shown. Kept separately, like the title's visibility, for a title view made later.
     */
    private var olympicsButtonVisible: Boolean = false

    fun setOlympicsButtonVisible(visible: Boolean) {
        olympicsButtonVisible = visible
        viewAdapter?.fullView?.titleContainer?.let { container ->
            container.isFocusable = visible
            container.isClickable = visible
        }
    }

    /** The position of the row selected now. */
    fun currentRowPosition(): Int = selectedPosition

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (topPaddingRes != 0) {
            view.setPadding(view.paddingLeft, resources.getDimensionPixelSize(topPaddingRes), view.paddingRight, view.paddingBottom)
        }
        setOlympicsButtonVisible(olympicsButtonVisible)
    }

    /**
     * Overridable View Creation that is inflated when the Fragment onCreateView does not return View
     */
    override fun onInflateTitleView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fullView = FullViewTitleView(context)
        val padding = resources.getDimensionPixelSize(R.dimen.pcd_content_padding)
        fullView.setPadding(resources.getDimensionPixelSize(R.dimen.lb_browse_padding_start), padding, padding, padding)
        viewAdapter = fullView.viewAdapter
        // Reapplies any visibility requested before this view existed.
        setTitleVisible(titleVisible)

        // Content callback and title click are wired only if titleData was set before view
        // creation; setting it later does not wire them.
        titleData?.let { data ->
            viewAdapter?.let { adapter ->
                adapter.fullView.contentCallback = data
                adapter.fullView.titleContainer.setOnClickListener(ClickHandler(adapter,16))
            }
        }
        return fullView
    }

    final override fun onStart() {
        super.onStart()
        // Align the rows depending on the type of the first row
        rowsSupportFragment?.let { frag ->
            val adapter = frag.adapter
            // An empty adapter, or a first row of any other type, falls through to the error
            // spacing.
            if (adapter != null && adapter.size() > 0) {
                when (adapter.get(0)) {
                    is FragmentCardPresenter.CardItem -> {
                        frag.setAlignment(0)
                        // Card rows get a zero offset; the return skips the fallback spacing
                        // below.
                        return
                    }
                    is PcdNetworkItem, is PcdSectionItem -> {
                        // Network and section header rows get the header spacing.
                        frag.setAlignment(requireContext().resources.getDimensionPixelSize(R.dimen.pcd_header_spacing))
                        return
                    }
                }
            }
            frag.setAlignment(requireContext().resources.getDimensionPixelSize(R.dimen.pcd_error_spacing))
        }
    }
}
