package com.symerex.client.connect.core.ui

import android.view.View
import android.widget.ImageView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.data.ImageData
import com.symerex.client.util.StringUtils
import org.json.JSONArray

/**
 * Helper class for provider branding of channels.
 *
 * Shows provider logo if for a channel, the provider is part of
 * provider_branding_list in the config.
 */
class ProviderBrandingHelper {
    private val ottAppProvider: OttAppProvider
    private val brandingIds = LinkedHashSet<String>()

    init {
        val clientConfig: ClientConfig = AppManager.clientConfig
        ottAppProvider = AppManager.appDependencies.ottAppProvider
        // The list is read once at construction, so later config changes are not seen.
        val brandProvidersArray: JSONArray = clientConfig.getJsonArray("provider_branding_list")
        for (i in 0 until brandProvidersArray.length()) {
            val providerId: String? = brandProvidersArray.optString(i)
            // Empty entries are skipped and never match.
            if (providerId == null || providerId.isEmpty()) continue

            // lower case it for case-insensitive comparison
            brandingIds.add(providerId.lowercase())
        }
    }

    /**
     * Verifies if parameter providerId is one of the branded providers stored in [brandingIds]
     *
     * @param providerId of the current channel
     * @return true if providerId is in list of branded channel
     */
    fun isBrandedProvider(providerId: String): Boolean {
        if (StringUtils.isNotEmpty(providerId)) {
            // compare by the provider id of the matching ott application
            val providerIdByOtt = ottAppProvider.getOttProviderId(providerId.lowercase())
            if (brandingIds.contains(providerIdByOtt.lowercase())) {
                return true
            }
        }
        return false
    }

    /**
     * Shows provider logo only for known branded channels
     */
    fun showProviderLogo(imageView: ImageView?, contentData: ContentData?, reqId: String?) {
        // Non-live programs return early and leave the image view untouched. Channels, live
        // programs, other types and null all go on to the channel lookup.
        if (contentData?.type != ContentData.Type.CHANNEL) {
            if (contentData != null && contentData.type == ContentData.Type.PROGRAM && !contentData.isLive()) {
                return
            }
        }
        val channel: Channel? = AppManager.appDependencies.epgRepository.getChannel(contentData?.getChannelId())
        if (channel != null) {
            val providerId: String = channel.providerId
            if (isBrandedProvider(providerId)) {
                val logo: ImageData? = AppManager.appDependencies.ottAppProvider.getProviderLogo(providerId)
                // For a branded provider with no logo or no view, this returns without hiding the
                // view.
                if (logo != null && imageView != null) {
                    ChannelLogoLoader.bindLogo(
                        listOf(logo),
                        imageView,
                        reqId,
                        null,
                        true,
                        24
                    )
                }
                return
            }
        }
        // hide the view
        imageView?.visibility = View.GONE
    }
}
