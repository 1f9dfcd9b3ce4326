/*
 * Turns the arguments set by FeaturedServiceActivity into a MultiCallback, which the
 * FeaturedFragment base reads as its sections source.
 */
package com.symerex.client.connect.mobile.service

import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.getAggregatorModel
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import app.velvolix.MultiCallback
import sections.SectionsSource

class FeaturedServiceFragment : FeaturedFragment() {

    lateinit var serviceOfferIds: String
    lateinit var serviceRefId: String
    lateinit var screenConfig: String

    lateinit var featuredModel: MultiCallback

    override fun getScreenName(): String = "Service Page"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each missing argument becomes an empty string; "service_title" is passed in but not read
        // here.
        serviceOfferIds = arguments?.getString("service_offer_ids") ?: ""
        serviceRefId = arguments?.getString("service_ref_id") ?: ""
        screenConfig = arguments?.getString("child_screen_config") ?: ""

        val model = AppManager.getAggregatorModel()
        featuredModel = MultiCallback(model, requireContext().applicationContext,
                                         serviceOfferIds, serviceRefId, screenConfig)
    }


    /**
     * Valid only after onCreate has assigned featuredModel; an earlier call throws
     * UninitializedPropertyAccessException.
     */
    override fun getModel(): SectionsSource = featuredModel
}
