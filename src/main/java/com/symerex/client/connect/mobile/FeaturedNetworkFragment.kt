/*
 * Shows the featured sections of one network, described by the screen's "network" and
 * "child_screen_config" arguments. onCreate builds a NetworkSectionsSource from them, and
 * getModel() returns that source, so getModel() can only be called after onCreate. If a subscriber
 * was passed in, onCreate also loads the network through the network service and delivers the
 * result to the subscriber.
 */
package com.symerex.client.connect.mobile

import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import app.connect.factories.ComponentHelper
import sections.SectionsSource
import observers.Subscriber
import schedulers.SchedulerProvider
import schedulers.AppSchedulers
import aggregator.NetworkSectionsSource
import com.symerex.client.connect.core.dataSources
import com.symerex.client.connect.core.getAggregatorModel

class FeaturedNetworkFragment(private val subscriber: Subscriber? = null) : FeaturedFragment() {

    private val logTag = "FeaturedNetworkFragment"
    private lateinit var networkID: String
    private lateinit var networkFeaturedNetworkModel: NetworkSectionsSource

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to "", so the sections source is always built, even without
        // a network id.
        networkID = arguments?.getString("network") ?: ""
        val childScreenConfig = arguments?.getString("child_screen_config") ?: ""

        Logger2.getInstance().verbose(logTag, "Screen arguments: $arguments")

        networkFeaturedNetworkModel = NetworkSectionsSource(AppManager.getAggregatorModel(), requireContext().applicationContext, networkID, childScreenConfig)


        // The load runs on the IO scheduler and reports on the main thread. It happens only when a
        // subscriber was given, and once for each onCreate.
        if (subscriber != null) {
            AppManager.dataSources.networkService().load(networkID)
                    .subscribeOn(AppSchedulers.ioScheduler)
                    .observeOn(SchedulerProvider.mainThread())
                    .subscribe(subscriber)
        }
    }

    override fun getModel(): SectionsSource {
        return networkFeaturedNetworkModel
    }

    override fun getScreenName(): String = "DetailPage/Network/"
}
