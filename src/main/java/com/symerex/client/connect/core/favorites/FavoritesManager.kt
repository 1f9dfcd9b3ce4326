/*
 * Stores and queries favorite channels per profile in an ObjectBox box, matching rows on both
 * channel id and the active profile id, and keeps a favorites-only mode flag for each profile in
 * local preferences. refreshFavorites first turns that mode off when no favorite has a valid
 * offer, then removes each favorite whose channel lacks one. The constructor registers a local
 * broadcast receiver, so a subscription-change broadcast triggers that refresh.
 */
package com.symerex.client.connect.core.favorites

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.epg.EpgRepository
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.favorite.FavoriteModeEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.data.FavoriteData
import com.symerex.client.rest.data.FavoriteData_
import app.content.ContentFilter
import io.objectbox.Box
import app.dispatch.AppUtils
import storage.FavoritesRepository

class FavoritesManager(
    val favoriteRepository: FavoritesRepository,
    val profileManager: ProfileManager,
    broadcastManager: LocalBroadcastManager,
    private val epgRepository: EpgRepository,
    private val localStorage: PreferencesManager
) {

    /** The screen told of favorite changes while it shows the favorites filter; null when none is attached. */
    var receiver: Receiver? = null

    /** A screen attached for favorite changes; [source] is the screen itself. */
    class Receiver(val source: Any)

    companion object {
        /**
         * Returns false unless favorites mode is available on the client and stored data exists
         * for the active profile; in that case it returns the profile's stored flag.
         */
        fun isFavoriteModeEnabled(favoritesManager: FavoritesManager): Boolean {
            val profileManager = favoritesManager.profileManager
            val preferencesManager = favoritesManager.localStorage
            var isFavoriteEnabled = false
            val activeProfileId = profileManager.getActiveProfileId()
            if (ClientUtils.isFavoritesModeAvailable()) {
                val res = LocalProfileDataManager(preferencesManager).findProfileData(activeProfileId)
                res?.let { isFavoriteEnabled = it.is_favorite_mode_enabled }
            }
            return isFavoriteEnabled
        }
    }

    fun removeFavorite(channelId: String) {
        val profileId = profileManager.getActiveProfileId()
        Logger2.getInstance().log("FavoritesDB", "Remove Favorite Data: Channel Id: $channelId Profile Id: $profileId")
        // The repository's box is cast to Box<FavoriteData> so it can be queried. Matching on both
        // channel id and profile id removes only the active profile's rows for that channel, so
        // other profiles keep their favorites.
        val builder = (favoriteRepository.box as Box<FavoriteData>).query()
        AppUtils.whereEqual(builder, FavoriteData_.channelId, channelId)
        AppUtils.whereEqual(builder, FavoriteData_.profileId, profileId)
        val query = builder.build()
        query.remove()
    }

    fun hasOfferedFavorites(): Boolean {
        val activeProfileId = profileManager.getActiveProfileId()
        val allFavorites = favoriteRepository.findFavorites(activeProfileId)
        // A channel counts as offered only if the EPG repository has it, it has channel data, and
        // that data holds a valid offer. A missing channel counts as not offered, and an empty
        // favorites list gives false.
        return allFavorites.any { favoriteData ->
            // is there a better way to check if a channel has offers?
            epgRepository.getChannel(favoriteData.channelId)?.channelData?.let { 
                ContentFilter.hasValidOffer(it.offers) 
            } ?: false
        }
    }

    fun isFavorite(channelId: String): Boolean {
        val profileId = profileManager.getActiveProfileId()
        val builder = (favoriteRepository.box as Box<FavoriteData>).query()
        AppUtils.whereEqual(builder, FavoriteData_.channelId, channelId)
        AppUtils.whereEqual(builder, FavoriteData_.profileId, profileId)
        val query = builder.build()
        // Counts matching rows rather than fetching them, so any number of matches above zero
        // gives true.
        return query.count() > 0
    }

    fun getFavoriteChannelIds(): HashSet<String> {
        // A set is used, so a channel stored more than once for the profile appears once.
        val favoriteChannelIds = HashSet<String>()
        val activeProfileId = profileManager.getActiveProfileId()
        favoriteRepository.findFavorites(activeProfileId).forEach { favorite ->
            favoriteChannelIds.add(favorite.channelId)
        }
        return favoriteChannelIds
    }

    fun refreshFavorites() {
        // A channel missing from the EPG repository, or lacking channel data, is treated as having
        // no offers and is removed from favorites.
        fun checkChannelOffers(channelId: String) {
            val channel = epgRepository.getChannel(channelId)
            val hasChannelOffers = channel?.channelData?.let { 
                ContentFilter.hasValidOffer(it.offers) 
            } ?: false
            if (!hasChannelOffers) {
                removeFavorite(channelId)
            }
        }

        val activeProfileId = profileManager.getActiveProfileId()
        val isFavoriteModeOn = if (ClientUtils.isFavoritesModeAvailable()) {
            LocalProfileDataManager(localStorage).findProfileData(activeProfileId)?.is_favorite_mode_enabled ?: false
        } else {
            false
        }
        // The mode is switched off before any favorite is pruned, so the check sees the full list.
        // Example: with two favorites and neither offered, the mode goes off and then both are
        // removed.
        if (isFavoriteModeOn && !hasOfferedFavorites()) {
            updateFavoriteOnlyModeForActiveProfile(false)
        }
        getFavoriteChannelIds().forEach { channelId ->
            checkChannelOffers(channelId)
        }
    }

    fun updateFavoriteOnlyModeForActiveProfile(isFavoriteEnabled: Boolean) {
        // This local name shadows the class's profileManager property, so the next line needs
        // this.profileManager to read the active profile id.
        val profileManager = LocalProfileDataManager(localStorage)
        val activeProfileId = this.profileManager.getActiveProfileId()
        val profileData = profileManager.getProfileData(activeProfileId).apply {
            is_favorite_mode_enabled = isFavoriteEnabled
        }

        // The save is followed by commit so the changed flag is persisted before the mode event is
        // logged.
        profileManager.saveProfileData(profileData)
        profileManager.commit()
        
        Logger2.getInstance().logEvent(FavoriteModeEvent(isFavoriteEnabled))
    }

    init {
        // Refresh favorites whenever the subscription changes
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshFavorites()
            }
        }
        val filter = IntentFilter()
        filter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED")
        broadcastManager.registerReceiver(receiver, filter)
    }
}
