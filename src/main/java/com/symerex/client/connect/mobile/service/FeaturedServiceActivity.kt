/*
 * Shows a service page built from the query of the launching intent's URI. The name, offer ids,
 * reference id and screen configuration come from that query. For the "/network" path a
 * FeaturedNetworkFragment goes in the content container; otherwise a FeaturedServiceFragment does.
 * onCreate wires the views, then calls init, and refreshUI calls init again on the DMA update
 * action. Because init replaces whatever sits in the container, each rerun rebuilds the page from
 * the same intent.
 */
package com.symerex.client.connect.mobile.service

import android.os.Bundle
import android.widget.TextView
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.FeaturedNetworkFragment
import com.symerex.client.connect.mobile.R
import app.loginalert.ErrorListener

/**
 * Shows one service page built from the launching intent's URI query parameters, with a
 * FeaturedServiceFragment hosted below the service name.
 * A network's path shows the network's page (a FeaturedNetworkFragment) in its place.
 */
class FeaturedServiceActivity : BaseActivity() {
    /**
     * Set in onCreate before init runs, and init writes to it, so init must not run earlier.
     */
    lateinit var serviceName: TextView

    override fun getScreenName() = "Service Page"

    override fun getOnErrorListener(): ErrorListener.Callback? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_featured_service)
        serviceName = findViewById(R.id.service_name)
        setupToolbar()
        toolbar.setTitle("")
        init()
    }

    override fun refreshUI(action: String) {
        if ("com.symerex.mobiconnect.DMA_UPDATE" == action) {
            init()
        }
    }

    fun init() {
        val uri = intent.data
        val serviceName: String
        val offerIds: String
        val refId: String
        val screenName: String
        // Uri.getQueryParameter throws on opaque URIs, so only hierarchical ones are read; a null
        // or opaque URI, or any missing parameter, yields an empty string.
        if (uri != null && uri.isHierarchical) {
            serviceName = uri.getQueryParameter("itemDisplayName") ?: ""
            offerIds = uri.getQueryParameter("offer_ids") ?: ""
            refId = uri.getQueryParameter("id") ?: ""
            screenName = uri.getQueryParameter("screenConfiguration") ?: ""
        } else {
            serviceName = ""
            offerIds = ""
            refId = ""
            screenName = ""
        }

        this.serviceName.text = serviceName
        this.serviceName.contentDescription = serviceName
        this.serviceName.requestFocus()

        // A network's module path ("/network?id=<network id>", ModulePathResolver.getContentPath)
        // shows the network's featured page under the name it was opened with (its "title").
        if (uri?.path == "/network") {
            this.serviceName.text = intent.getStringExtra("title") ?: serviceName
            val network = Bundle()
            // The network page gets the "id" parameter and the screen configuration even when
            // empty, e.g. "/network?id=42" gives network "42" and child_screen_config "".
            network.putString("network", refId)
            network.putString("child_screen_config", screenName)
            val networkFragment = FeaturedNetworkFragment(null)
            networkFragment.arguments = network
            supportFragmentManager.beginTransaction().replace(R.id.featured_content_container, networkFragment, "").commit()
            // Returns so the service fragment below never replaces the network one.
            return
        }

        val bundle = Bundle()
        bundle.putString("service_offer_ids", offerIds)
        bundle.putString("service_title",serviceName)
        bundle.putString("service_ref_id", refId)
        // Only a non-empty configuration is passed; the fragment reads a missing key as "", so
        // both cases look the same there.
        if (screenName.isNotEmpty()) {
            bundle.putString("child_screen_config", screenName)
        }

        val featuredServiceFragment = FeaturedServiceFragment()
        featuredServiceFragment.arguments = bundle

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.featured_content_container, featuredServiceFragment, "")
        fragmentTransaction.commit()
    }
}
