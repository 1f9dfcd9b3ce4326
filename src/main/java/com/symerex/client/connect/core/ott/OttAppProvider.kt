package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.data.ImageData
import com.symerex.client.rest.data.OttProviderData

/**
 * The OTT (over-the-top app) providers of the lineup, as the provider load delivers them
 * (OttProvidersTask at startup, a reload when the active profile changes), and the lookup of a
 * provider from the id that content and channels carry. The client config gives the provider
 * types to ask for; the profile manager gives the active profile's provider settings.
 */
class OttAppProvider(
    @JvmField val profileManager: ProfileManager,
    @JvmField val clientConfig: ClientConfig
) {
    /** The providers of the last load, in the order the pages delivered them. */
    @JvmField
    var providers: List<OttProviderData> = emptyList()

    /** Set once a provider load has been handled; OttProvidersTask reports completed from then on. */
    @JvmField
    var providersLoaded: Boolean = false

    /** The external ids of the providers the active profile unselected (its "unselected_ott_providers" setting). */
    @JvmField
    var unselectedProviderIds: List<String> = emptyList()

    fun onProvidersLoaded() {
        providersLoaded = true
    }

    /**
     * The loaded provider whose id or external provider id is [providerId], compared ignoring
     * case; null when none matches.
     */
    private fun findProvider(providerId: String?): OttProviderData? =
        providers.firstOrNull {
            it.id.equals(providerId, ignoreCase = true) || it.externalProviderId.equals(providerId, ignoreCase = true)
        }

    /**
     * The key that an OTT app's launch instructions are kept under for [providerId]: the id of the
     * matching provider, or [providerId] itself when no loaded provider matches.
     */
    fun getProviderKey(providerId: String?): String? = findProvider(providerId)?.id ?: providerId

    /**
     * The provider id of the OTT app that [providerId] belongs to, or [providerId] itself when no
     * loaded provider matches.
     */
    fun getOttProviderId(providerId: String): String = findProvider(providerId)?.id ?: providerId

    /**
     * The external provider id of the provider that [providerId] belongs to, or [providerId]
     * itself when no loaded provider matches.
     */
    fun getExternalProviderId(providerId: String?): String? = findProvider(providerId)?.externalProviderId ?: providerId

    /** The package name that launch instructions name for [providerId]: its external provider id. */
    fun resolvePackage(providerId: String?): String? = getExternalProviderId(providerId)

    /** The logo of the provider that [providerId] belongs to: its first image, or null. */
    fun getProviderLogo(providerId: String?): ImageData? = findProvider(providerId)?.images?.firstOrNull()

    companion object {
        /** Replaces the provider list with the one a load delivered. */
        @JvmStatic
        fun updateProviders(provider: OttAppProvider, list: List<OttProviderData>) {
            provider.providers = list
        }
    }
}
