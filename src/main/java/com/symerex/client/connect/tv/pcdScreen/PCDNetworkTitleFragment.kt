/*
 * Shows a network's title on the browse screen. Once the view exists, it reads the network id and
 * screen title from its arguments and fetches that network. The result is mapped to content data,
 * and its title, description and screen title are bound into the title view on the main thread. A
 * failed fetch logs a diagnostic code and shows just the screen title, and the subscription is
 * disposed with the view.
 */
package com.symerex.client.connect.tv.pcdScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.modules.FullViewTitleView
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.StringUtils
import schedulers.SchedulerProvider

/**
 * A playcard data content fragment used to display the Networks PCD data content
 */

class PCDNetworkTitleFragment : PCDBaseTitleFragment() {

    private lateinit var networkId: String
    private lateinit var screenTitle: String
    /**
     * Held so onDestroyView can cancel a fetch still in flight; it stays null when no fetch was
     * started.
     */
    private var networkDisposable: Disposable? = null

    /**
     * Creates the View to contain FullTitle View
     */
    override fun onInflateTitleView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Does not call super.onInflateTitleView, so the base class's stored title visibility, content callback
        // and title click handler are not applied here.
        val fullView = FullViewTitleView(context,  true)
        val padding = resources.getDimensionPixelSize(R.dimen.pcd_content_padding)
        fullView.setPadding(resources.getDimensionPixelSize(R.dimen.lb_browse_padding_start), padding, padding, padding)
        viewAdapter = fullView.viewAdapter
        return fullView
    }

    /**
     * Gives Title to FullView
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments become empty strings, so both lateinit fields are always set before
        // the subscriber reads them.
        networkId = arguments?.getString("network") ?: ""
        screenTitle = arguments?.getString("screen_title") ?: ""

        // A fetch starts only when StringUtils accepts the id; otherwise the title view is left as
        // inflated.
        if(StringUtils.isValid(networkId)){
            networkDisposable = AppManager.dataSource().fetchNetwork(networkId)
                .map(PCDNetworkDataMapper)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(object : Consumer<ContentData> {
                        override fun accept(contentData: ContentData) {
                            // Runs on the main thread because of observeOn above; viewAdapter is
                            // null only if no title view was inflated.
                            viewAdapter?.bind(contentData.title, contentData.description, screenTitle)
                        }
                    }, object : Consumer<Throwable> {
                        override fun accept(throwable: Throwable) {
                            Logger2.instance()
                                .error(
                                    "PCDNetworkTitleViewFragment",
                                    "Networks api Error ${RestUtil.diagnosticCode(throwable)}"
                                )
                            // On failure, the screen title from the arguments is still shown.
                            viewAdapter?.showTitle(screenTitle)
                        }
                    })
        }

    }

    override fun onDestroyView() {
        // Disposed before super, so no late result binds into a destroyed view.
        networkDisposable?.dispose()
        networkDisposable = null
        super.onDestroyView()
    }


}
