/*
 * Connects the content row helper to PCDTVFragment. It supplies the rows fragment and opens
 * selected content with an optional network name, filling the log navigation data. It hides the
 * title view while inline details are open and restores it at the top, and it reattaches the
 * inline info helper to the selected row.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.os.Bundle
import android.view.View
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ListRow
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.NavigationInfo
import com.symerex.client.connect.core.ui.ChannelLogoLoader
import com.symerex.client.connect.core.inline.SimpleInlineContainer
import app.tv.content.ContentRowHelper

/**
 * RowCallbacks for PCD Screen
 */
internal class PCDTVRowCallbacks(private val fragment: PCDTVFragment) : ContentRowHelper.Callbacks() {

    override fun  get(): RowsSupportFragment {
        return fragment.rowsFragment.rowsSupportFragment
    }

    override fun onContentSelected(contentData: ContentData) {
        val bundle = Bundle()
        val network = ChannelLogoLoader.getNetworkName(contentData, fragment.networkName)
        if (network != null)
            bundle.putString("network", network)
        fragment.navigator.navigateToContent(contentData, bundle)
        // Navigation info is filled only when a section is selected, and it is reset first so no
        // fields from an earlier tile remain.
        if (fragment.selectedSection != null) {
            // fill the navigation information for the log events
            val navigationInfo = Logger2.instance().navigationInfo
            navigationInfo.resetNavigationInfo()
            navigationInfo.TileType = NavigationInfo.getTileType(contentData)
            navigationInfo.TileName = contentData.name
            val referrerInfo = fragment.referrerInfo
            navigationInfo.TemplateID = referrerInfo.ReferrerSourceTemplateId
            navigationInfo.ItemPosition = referrerInfo.ReferrerSourceListItemPosition
            Logger2.instance().contentInfo.fillTileSelectedContentInfo(contentData)
            Logger2.instance().referrerInfo.fillWith(referrerInfo)
        }
    }

    override fun onDetailsClosed(inlineContainer: SimpleInlineContainer) {
        fragment.rowsFragment.let {
            // The title view is made visible again only when the selection is at position 0.
            if(it.getSelectedPosition() == 0){
                it.titleView.visibility = View.VISIBLE
            }
        }
        // After details close, focus scrolling is restored and the logged content is refreshed
        // with the fragment's selected content.
        fragment.applyFocusScrollStrategy()
        Logger2.instance().contentInfo.updateContentData(fragment.mSelectedContent)
    }

    override fun onRefreshSelection() {
        val rowsAdapter = fragment.rowsAdapter
        // Only a ListRow at the selected index gets the inline info helper; other row types are
        // left alone.
        if (rowsAdapter.get(fragment.selectedRowIndex) is ListRow){
            val inlineInfoRow = rowsAdapter.get(fragment.selectedRowIndex) as ListRow
            fragment.inlineInfoHelper.attach(inlineInfoRow)
        }
    }

    override fun onDetailsOpened(inlineContainer: SimpleInlineContainer) {
        // INVISIBLE rather than GONE keeps the title's space in the layout while details are open.
        fragment.rowsFragment.titleView.visibility = View.INVISIBLE

    }
}
