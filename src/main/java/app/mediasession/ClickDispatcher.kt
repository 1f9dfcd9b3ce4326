/*
 * Routes clicks from many different views through one View.OnClickListener, choosing the behaviour
 * by the integer _kind given at construction. The three untyped slots first, second and third are
 * cast to whatever types the chosen branch expects, so each creator must pass arguments in that
 * kind's order. Kinds 0 to 5 do one of these: forward a media click, bind an ad row, route a
 * recording action, toggle an EPG favourite, toggle a channel selection, or submit a login. Every
 * other kind handles an ad carousel call-to-action button: it reports the click-tracking URLs on
 * the first click, then opens details, tunes a channel, deep-links into a provider app, shows a QR
 * code or pushes an image fragment. Any CTA path that does not return early ends in a generic
 * toast.
 */
package app.mediasession

import consumers.SharedRefConsumer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.dispatch.CatchupItem
import app.dispatch.DispatchCallback
import app.dispatch.SeriesLoader
import app.di.ModuleFactory
import app.content.ContentFilter
import app.content.util.LineupUtils
import app.account.migration.ErrorCodeBuilder
import catalog.ContentProvider
import recordings.RecordingViewHolder
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.leanback.widget.Action
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.EpgChannelItem
import com.symerex.client.connect.core.epg.EpgFavoriteStore
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.favorite.FavoriteChannelEvent
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.connect.core.recording.seriesoptions.ChannelSelectionAdapter
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ContentLoader
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.tv.hpt.event.AdEventExecutor
import com.symerex.client.connect.tv.hpt.model.HPTCallToAction
import com.symerex.client.connect.tv.hpt.ui.AdCarouselAdapter
import com.symerex.client.connect.tv.hpt.ui.AdImageFragment
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.ui.AdItemController
import com.symerex.client.connect.tv.hpt.util.CtaErrorConsumer
import com.symerex.client.connect.tv.hpt.util.ErrorConsumer
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.FavoriteData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.StringUtils
import java.net.URISyntaxException

/**
 * Holds three arguments whose types and roles depend entirely on _kind. A wrong type, or a null
 * where a branch casts to a non-null type, makes onClick throw at the cast rather than at
 * construction.
 */
class ClickDispatcher(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val _kind: Int
) : View.OnClickListener {

    /**
     * Only kinds 4 and 5 use the clicked view v: kind 4 moves focus to it and kind 5 passes it to
     * LoginView.submit. All other kinds ignore it.
     */
    override fun onClick(v: View) {
        when (_kind) {

            // second and third are cast before the null check on first, so they must have the
            // right types even when the MediaData is null. A null MediaData returns without
            // calling the presenter.
            0 -> {
                val fragment = second as BrowseFragment
                val holder   = third as ContentProvider
                val data     = first as MediaData? ?: return
                val content  = holder.content
                fragment.mPresenter.onMediaClicked(fragment.mSource, data, content)
            }

            1 -> {
                val presenter = first as AdRowCallback
                val vm        = second as CatchupItem
                val vh        = third as AdRowCallback.ViewHolder
                // episode2 must be set on the catchup item, otherwise the non-null assertion
                // throws before anything is bound.
                val channel   = vm.episode2!!

                // A new leanback Action with id 2L is created on every click and bound together
                // with the channel and the item's liveEnabled flag.
                val adData = Action(2L)
                presenter.helper.bind(adData, channel, vm.liveEnabled)

                // Un-highlight the row views
                vh.titleView.isSelected    = false
                vh.subtitleView.isSelected = false
            }

            2 -> {
                val vh      = first as RecordingViewHolder
                // When the holder has no action handler, the click returns here. Because second
                // and third are cast only after this check, their types do not matter on this
                // path.
                val rowMgr  = vh.recordingActionHandler ?: return
                val view    = second as ContentData
                val consumer = third as DispatchCallback
                rowMgr.routeAction(view, consumer)
            }

            // Toggles the favourite state of channelId and then redraws the holder's favourite
            // icon to match the new state.
            3 -> {
                val model     = first as EpgChannelItem
                val channelId = second as String
                val vh        = third as EpgChannelItem.ViewHolder

                // The item must carry a favourites manager; the non-null assertion throws if it
                // does not.
                val favMgr = model.favoritesManager!!
                val wasFavorite: Boolean

                // Remove path: the favourite is deleted and the removal is logged. Only when a
                // receiver exists and the favourite feature flag is on is the LiveCatchupFragment
                // checked; if it no longer offers any favourites, the flag is switched off and an
                // error toast is shown.
                if (favMgr.isFavorite(channelId)) {
                    favMgr.removeFavorite(channelId)
                    Logger2.get().log(FavoriteChannelEvent(channelId, false))
                    val fn = favMgr.receiver
                    if (fn != null && EpgFavoriteStore.getInstance().isFavoriteEnabled) {
                        // The receiver's source is assumed to be a LiveCatchupFragment; any other
                        // source type makes this cast throw.
                        val fragment = fn.source as LiveCatchupFragment
                        if (!fragment.favorites.hasOfferedFavorites()) {
                            EpgFavoriteStore.getInstance().isFavoriteEnabled = false
                            ToastHelper.showError(
                                AppManager.context,
                                AppManager.appDependencies.getClientDictionary().getString(2132017762)
                            )
                        }
                    }
                    // Records the new state rather than the old one, despite the variable's name;
                    // the icon choice below relies on this.
                    wasFavorite = false
                } else {
                    if (!favMgr.isFavorite(channelId)) {
                        // Add path: builds a record from the channel id, the active profile id and
                        // the current time in milliseconds, and stores it directly in the
                        // repository's box instead of going through the manager.
                        val fav = FavoriteData(
                            channelId,
                            favMgr.profileManager.getActiveProfileId(),
                            System.currentTimeMillis()
                        )
                        val repo = favMgr.favoriteRepository
                        Logger2.get().debug("FavoritesDB", "Add Favorite Data: $fav")
                        repo.box.put(fav)
                    }
                    // The add event is logged even when the inner check finds the channel is
                    // already a favourite and nothing is stored.
                    Logger2.get().log(FavoriteChannelEvent(channelId, true))
                    wasFavorite = true
                }

                // The icon resource depends only on wasFavorite: true after an add and false after
                // a removal.
                if (wasFavorite) vh.favoriteIcon.setImageResource(2131231134)
                else             vh.favoriteIcon.setImageResource(2131231133)
            }

            // Toggles one channel's id in the adapter model's selection set, then rebinds that row
            // and notifies the optional callback.
            4 -> {
                val adapter = first as ChannelSelectionAdapter
                val channel = second as ChannelData
                val vh      = third as ChannelSelectionAdapter.ChannelViewHolder

                val id = channel.id
                val sel = adapter.model
                // The model's selection must really be a LinkedHashSet of channel ids, or this
                // cast throws. A removed id that is added again goes to the end of the iteration
                // order.
                val selectedSet = sel.selected as LinkedHashSet<String>
                if (selectedSet.contains(id)) selectedSet.remove(id)
                else                          selectedSet.add(id)

                // Only the clicked row is rebound, using the holder's current binding position
                // rather than a position captured when it was bound.
                val pos = vh.bindingAdapterPosition
                adapter.notifyItemChanged(pos)

                // The callback runs after the set change and the rebind, so it sees the updated
                // selection. A null callback is skipped.
                adapter.callback?.invoke()

                // Focus is requested again on the clicked view after the rebind, and an
                // accessibility event is then sent from it.
                v.requestFocus()
                v.sendAccessibilityEvent(8)
            }

            5 -> {
                val v1 = first as LoginActions
                val s1 = second as String
                val s2 = third as String
                // Passes the login actions, both strings and the clicked view to LoginView.submit
                // in the order they were given.
                LoginView.submit(v1, s1, s2, v)
            }

            else -> {
                // Default branch: any _kind outside 0 to 5 is treated as an ad tile CTA click,
                // with first, second and third read as the ad item, the carousel adapter and the
                // item controller.
                val adItem       = first as AdItem
                val carousel     = second as AdCarouselAdapter
                val itemController  = third as AdItemController

                // Items with no call to action, or ones the adapter says to skip, return before
                // tracking, so neither click URLs nor the toast are produced.
                if (adItem.hasNoCallToAction || AdCarouselAdapter.shouldSkipAction(adItem)) {
                    return
                }

                AdCarouselAdapter.logMessage("CTA button onClick()")

                val adLogger  = carousel.adLogger
                // The item's finished flag marks that its click has already been reported. It is
                // set before the URLs are fired, so later clicks on the same AdItem skip tracking
                // but still run the CTA.
                val ctaPressed = adItem.finished
                val adData    = adItem.adData

                if (!ctaPressed) {
                    adItem.finished = true
                    // The tile position macro is one-based: a displayIndex of 0 becomes "1" and 2
                    // becomes "3".
                    val tilePos    = (adItem.displayIndex + 1).toString()
                    val macros     = adLogger.macros
                    macros.setReplacement("[TILE_POSITION]", tilePos)

                    // Click URLs come from the ad's tracking info after macro replacement, with
                    // the tile position set just above. Each resulting URL is then mapped to -1 in
                    // the map handed to the executor together with the list.
                    val clickUrls  = macros.replaceMacrosInList(adData.trackingInfo?.clickEventsUrls)
                    val urlsMap    = clickUrls.associateWith { -1 }.toMutableMap()

                    adLogger.executor.triggerUrls(
                        adItem,
                        clickUrls,
                        urlsMap,
                        true,
                        AdEventExecutor.HPTEventType.CLICK_EVENT,
                        adItem.displayIndex
                    )
                }

                // When the CTA text matches no HPTCallToAction, the method returns silently and no
                // toast is shown.
                val cta = HPTCallToAction.fromValue(adItem.callToActionText)
                if (cta == null) {
                    return
                }

                // Each CTA branch returns once it has acted or started async work. Paths that only
                // log a tile error, or that find no ctaButtonCallback, fall through to the generic
                // toast at the end.
                when (cta) {
                    HPTCallToAction.MORE_INFO     -> {
                        // A missing ctaButtonCallback skips every step of MORE_INFO, including the
                        // error event, and leads straight to the toast.
                        val helper = itemController.ctaButtonCallback
                        if (helper != null) {
                            val seriesRootId = adData.seriesMetadataRootId
                            // A non-empty series root id takes priority over sharedRefId.
                            if (seriesRootId != null && seriesRootId.isNotEmpty()) {
                                val providerId = adData.externalProviderId ?: ""
                                // With no provider id, a series ContentData is built locally and
                                // the details page opens at once. With a provider id, the series
                                // details are fetched on the io scheduler and handled on the main
                                // thread by ModuleFactory, with CtaErrorConsumer handling errors.
                                if (providerId.isEmpty()) {
                                    val content = ContentData()
                                    val type = ContentDataMapper.toType("series")
                                    content.seriesId = adData.seriesMetadataRootId
                                    content.typeName = "series"
                                    content.type = type
                                    helper.openDetailsPage(content, providerId, adData.adChannelsData)
                                } else {
                                    SeriesLoader.fetchSeriesDetails(adData.seriesMetadataRootId, true)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            ModuleFactory(helper, providerId, adItem, adData, 5),
                                            CtaErrorConsumer(helper, adItem)
                                        )
                                }
                                // Returns whether or not the fetch later succeeds, so an async
                                // failure never reaches the generic toast here.
                                return
                            }

                            // Shared-ref lookup runs only when there is no series root id.
                            val sharedRefId = adData.sharedRefId
                            if (sharedRefId != null && sharedRefId.isNotEmpty()) {
                                val providerId = adData.externalProviderId ?: ""
                                val channels   = adData.adChannelsData
                                // resolveContent may return null. In that case nothing is
                                // subscribed, yet the branch still returns below without a toast.
                                val content    = ContentLoader.resolveContent(
                                    adData.sharedRefId, "shared_ref", null, true, true
                                )
                                content?.let {
                                    it.subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                            SharedRefConsumer(providerId, helper, adItem, channels),
                                            ErrorConsumer(helper, adItem)
                                        )
                                }
                                return
                            }

                            // Reached only when both ids are null or empty. A tile error with
                            // sub-code 61 is sent, then control falls through to the toast.
                            val code = ErrorCodeBuilder("HPT").apply { subCode = 61 }.toDisplayString()
                            helper.adLogger.sendTileErrorEvent(
                                adItem,
                                "MORE_INFO_FAIL",
                                "Ad_tile_[TILE_POSITION]_More_Info_no_action_on_CTA_Click: asset id is empty lineItemId:[LINE_ITEM_ID]",
                                "No action on CTA due to asset id not available",
                                code,
                                adItem.displayIndex
                            )
                        }
                    }

                    // Tunes a channel from the ad's channel list, trying filtered EPG channels
                    // first, then an OTT channel launched by deeplink, then any channel that is
                    // not an excluded class.
                    HPTCallToAction.DIRECT_TUNE   -> {
                        val helper = itemController.ctaButtonCallback
                        if (helper != null) {
                            // Only an explicitly empty list produces sub-code 71. A null list goes
                            // to the else branch: filtered is null, ottChannel is null and the
                            // fallback is null, so it ends with sub-code 72 instead.
                            if (adData.adChannelsData?.isEmpty() == true) {
                                val code = ErrorCodeBuilder("HPT").apply { subCode = 71 }.toDisplayString()
                                helper.adLogger.sendTileErrorEvent(
                                    adItem, "DIRECT_TUNE_FAIL",
                                    "Ad_tile_[TILE_POSITION]_Direct_Tune_no_action_on_CTA_Click: no channels received lineItemId:[LINE_ITEM_ID]",
                                    "No action on CTA due to no channels received",
                                    code, adItem.displayIndex
                                )
                            } else {
                                // Filter out excluded OTT media classes
                                val filtered = adData.adChannelsData?.filter { ch ->
                                    val mediaClass = ch.media_class
                                    // A channel is excluded when it has a non-empty media class
                                    // listed in the client config array linear_ott_media_class.
                                    // That array is read again for every channel tested.
                                    val excluded = StringUtils.isNotEmpty(mediaClass) && run {
                                        val excludedClasses = AppManager.appDependencies.getClientConfig()
                                            .getJsonArray("linear_ott_media_class")
                                        (0 until excludedClasses.length()).any { i2 ->
                                            excludedClasses.optString(i2) == mediaClass
                                        }
                                    }
                                    // A channel is kept only if it is not excluded, the EPG
                                    // repository knows its id, and its offers pass
                                    // ContentFilter.hasValidOffer.
                                    !excluded &&
                                        AppManager.appDependencies.epgRepository.getChannel(ch.id) != null &&
                                        ContentFilter.hasValidOffer(ch.offers)
                                }

                                // An OTT channel is looked for only when no channel survived the
                                // filter; otherwise ottChannel stays null.
                                val ottChannel = if (filtered.isNullOrEmpty())
                                    adData.adChannelsData?.firstOrNull { LineupUtils.isOttChannel(it) }
                                else null

                                if (!filtered.isNullOrEmpty()) {
                                    // A missing media_quality_priority_order config becomes an
                                    // empty array, in which case the loop is skipped and the first
                                    // filtered channel is played.
                                    val preferredOrder = AppManager.appDependencies.getClientConfig()
                                        .getConfigObject(Array<String>::class.java, "media_quality_priority_order").orEmpty()
                                    // first channel whose aspect ratio matches the highest-priority quality
                                    var best: ChannelData? = null
                                    if (filtered.isNotEmpty()) {
                                        // The config order is walked and the first channel whose
                                        // aspect ratio equals the current entry wins. For example,
                                        // with order ["Q1","Q2"] and channels A(Q2) and B(Q1), the
                                        // Q1 pass picks B even though A comes first.
                                        for (quality in preferredOrder) {
                                            best = filtered.firstOrNull {
                                                StringUtils.isNotEmpty(it.media_aspect_ratio) &&
                                                    it.media_aspect_ratio == quality
                                            }
                                            if (best != null) break
                                        }
                                        // When no channel matches any preferred quality, the first
                                        // channel that passed the filter is used.
                                        if (best == null) best = filtered[0]
                                    }
                                    if (best != null) {
                                        helper.playChannel(best)
                                    } else {
                                        helper.playChannel(filtered.first())
                                    }
                                    return
                                } else if (ottChannel != null) {
                                    // The OTT channel is converted to ContentData, and the launch
                                    // URI comes from RecentsManager. The fragment's activity must
                                    // be attached, or the non-null assertion throws.
                                    val contentData = ContentDataMapper.fromChannel(Channel(ottChannel))
                                    val intentUri   = RecentsManager.getMediaData(contentData)
                                    if (StringUtils.isNotEmptyArray(arrayOf(intentUri))) {
                                        val deeplinks = AppManager.appDependencies.ottDeeplinkHandler
                                        val activity = helper.fragmentInterface.activity!!
                                        deeplinks.launchDeeplink(activity, intentUri!!, contentData)
                                        return
                                    } else {
                                        val code = ErrorCodeBuilder("HPT").apply { subCode = 72 }.toDisplayString()
                                        helper.adLogger.sendTileErrorEvent(
                                            adItem, "DIRECT_TUNE_FAIL",
                                            "Ad_tile_[TILE_POSITION]_Direct_Tune_no_action_on_CTA_Click: OTT Channel launch info not available lineItemId:[LINE_ITEM_ID]",
                                            "No action on CTA due to playback instructions not available for OTT Channel",
                                            code, adItem.displayIndex
                                        )
                                    }
                                } else {
                                    // When nothing passed the filter and no OTT channel exists,
                                    // the first channel with an empty or non-excluded media class
                                    // is played directly, without the EPG or offer checks.
                                    val fallback = adData.adChannelsData?.firstOrNull { ch ->
                                        val mediaClass = ch.media_class
                                        !StringUtils.isNotEmpty(mediaClass) || run {
                                            val cls = AppManager.appDependencies.getClientConfig()
                                                .getJsonArray("linear_ott_media_class")
                                            (0 until cls.length()).none { i -> cls.optString(i) == mediaClass }
                                        }
                                    }
                                    if (fallback != null) {
                                        helper.playChannel(fallback)
                                        return
                                    } else {
                                        // No usable channel remains, so the same sub-code 72 event
                                        // as the OTT launch failure is sent before falling through
                                        // to the toast.
                                        val code = ErrorCodeBuilder("HPT").apply { subCode = 72 }.toDisplayString()
                                        helper.adLogger.sendTileErrorEvent(
                                            adItem, "DIRECT_TUNE_FAIL",
                                            "Ad_tile_[TILE_POSITION]_Direct_Tune_no_action_on_CTA_Click: OTT Channel launch info not available lineItemId:[LINE_ITEM_ID]",
                                            "No action on CTA due to playback instructions not available for OTT Channel",
                                            code, adItem.displayIndex
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // WATCH_NOW launches content in the external provider's app. The provider id
                    // must be present and must be a key in the deeplink handler's
                    // intentsByProvider.
                    HPTCallToAction.WATCH_NOW     -> {
                        val helper      = itemController.ctaButtonCallback
                        if (helper != null) {
                            val providerId  = adData.externalProviderId
                            // A null or empty external provider id gives sub-code 82. An unknown
                            // provider id gives sub-code 81 just below.
                            if (providerId == null || providerId.isEmpty()) {
                                val code = ErrorCodeBuilder("HPT").apply { subCode = 82 }.toDisplayString()
                                helper.adLogger.sendTileErrorEvent(
                                    adItem, "WATCH_NOW_FAIL",
                                    "Ad_tile_[TILE_POSITION]_Watch_Now_no_action_on_CTA_Click: external provider id missing lineItemId:[LINE_ITEM_ID]",
                                    "No action on CTA due to external_provider_id not available",
                                    code, adItem.displayIndex
                                )
                            } else {
                                val providers = AppManager.appDependencies.ottDeeplinkHandler
                                if (!providers.intentsByProvider.keys.contains(providerId)) {
                                    val code = ErrorCodeBuilder("HPT").apply { subCode = 81 }.toDisplayString()
                                    helper.adLogger.sendTileErrorEvent(
                                        adItem, "WATCH_NOW_FAIL",
                                        "Ad_tile_[TILE_POSITION]_Watch_Now_no_action_on_CTA_Click: launch info not available provider:[EXTERNAL_PROVIDER_ID] lineItemId:[LINE_ITEM_ID]",
                                        "No action on CTA due to playback instructions not available for external_provider_id",
                                        code, adItem.displayIndex
                                    )
                                } else if ("youtube".equals(providerId, true)) {
                                    // check if provider is youtube
                                    val videoUrl = adItem.destinationUrlText
                                    // A blank destination URL leaves the YouTube branch with no
                                    // tile error and reaches the generic toast.
                                    if (videoUrl.isNotBlank()) {
                                        var effectiveUrl = videoUrl
                                        val providerMgr  = AppManager.appDependencies.ottDeeplinkHandler
                                        val activity2    = helper.fragmentInterface.activity!!
                                        val launchResult: Pair<Boolean, String>
                                        val pi = providerMgr.intentsByProvider[providerId]
                                        if (pi != null) {
                                            // A value without "://" is treated as a bare media id
                                            // and placed into the provider's data template. For
                                            // example, "abc" replaces "{{media_id}}" in that
                                            // template.
                                            if (!effectiveUrl.contains("://")) {
                                                effectiveUrl = pi.getData()
                                                    .replace("{{media_id}}", effectiveUrl)
                                            }
                                            // intent: URLs are parsed into an Intent; a parse
                                            // failure yields null. The component and selector are
                                            // cleared, and the four URI-grant flags are masked out
                                            // of the parsed flags. Any other URL becomes a plain
                                            // Intent whose data is the URL.
                                            val ytIntent = if (effectiveUrl.startsWith("intent"))
                                                (try { Intent.parseUri(effectiveUrl, 1) } catch (e: URISyntaxException) { null })?.apply {
                                                    component = null
                                                    selector = null
                                                    flags = flags and (
                                                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                                            Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                                            Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                                                        ).inv()
                                                }
                                            else
                                                Intent().also { it.setData(Uri.parse(effectiveUrl)) }
                                            launchResult = if (ytIntent != null) {
                                                // The provider's instructions are applied to the
                                                // intent before launching. launchIntent returns a
                                                // pair of success and a message.
                                                OTTDeeplinkHandler.applyInstructions(pi, ytIntent)
                                                OTTDeeplinkHandler.launchIntent(activity2, ytIntent)
                                            } else {
                                                Pair(false, "Malformed destination url. Unable to launch deeplink.")
                                            }
                                            // When the launch fails, the provider's Play Store
                                            // intent is tried. That attempt's result is not
                                            // checked, and the failure below is still reported
                                            // with the first launch's message.
                                            if (!launchResult.first) {
                                                OTTDeeplinkHandler.launchIntent(
                                                    activity2,
                                                    OTTDeeplinkHandler.createPlayStoreIntent(pi)
                                                )
                                            }
                                        } else {
                                            // Without instructions for the provider, no intent is
                                            // built and the failure pair carries a message naming
                                            // the provider.
                                            launchResult = Pair(false, "No instructions found for $providerId. Unable to launch deeplink.")
                                        }
                                        // Every failed launch on this path sends sub-code 85 with
                                        // the failure message appended.
                                        if (!launchResult.first) {
                                            val code2 = ErrorCodeBuilder("HPT").apply { subCode = 85 }.toDisplayString()
                                            helper.adLogger.sendTileErrorEvent(
                                                adItem, "WATCH_NOW_FAIL",
                                                "Ad_tile_[TILE_POSITION]_Watch_Now_no_action_on_CTA_Click: destination url launch failure lineItemId:[LINE_ITEM_ID]",
                                                "No action on CTA due to failure to launch destination url, exception:${launchResult.second}",
                                                code2, adItem.displayIndex
                                            )
                                        }
                                        // Returns after the attempt whatever its outcome, so the
                                        // YouTube path never shows the generic toast once a URL is
                                        // present.
                                        return
                                    }
                                } else {
                                    // resolve ContentData
                                    val mediaData = when {
                                        // Series data takes precedence over VOD data when the ad
                                        // carries both; with neither, mediaData is null.
                                        adData.adSeriesData != null ->
                                            ContentDataMapper.fromSeries(adData.adSeriesData)
                                        adData.adVodData != null -> {
                                            val vod = adData.adVodData
                                            // The VOD's own category is filled from the ad's
                                            // category only when the VOD has none and the ad has
                                            // one. This changes adVodData in place before it is
                                            // mapped.
                                            if (vod != null && !StringUtils.isNotEmpty(vod.category) &&
                                                StringUtils.isNotEmpty(adData.category)) {
                                                vod.category = adData.category
                                            }
                                            ContentDataMapper.fromVod(adData.adVodData)
                                        }
                                        else -> null
                                    }

                                    // With no mappable content, the provider app is opened
                                    // directly. If that is not possible, a Play Store intent is
                                    // launched instead, and the method always returns without a
                                    // toast.
                                    if (mediaData == null) {
                                        val providerMgr2 = AppManager.appDependencies.ottDeeplinkHandler
                                        val activity3    = helper.fragmentInterface.activity!!
                                        val pi2 = providerMgr2.intentsByProvider[providerId]
                                        // Only with instructions and a non-empty package name are
                                        // the installed leanback launcher activities searched for
                                        // that package. The first match is used.
                                        if (pi2 != null && !StringUtils.isEmpty(pi2.packageName)) {
                                            val pkgName = pi2.packageName
                                            val launchIntent = activity3.applicationContext.packageManager
                                                .queryIntentActivities(
                                                    Intent("android.intent.action.MAIN")
                                                        .addCategory("android.intent.category.LEANBACK_LAUNCHER"),
                                                    0
                                                )
                                                .filter { it.activityInfo.packageName == pkgName }
                                                .takeIf { it.isNotEmpty() }
                                                ?.get(0)
                                            if (launchIntent != null) {
                                                val ai = launchIntent.activityInfo
                                                val mainIntent2 = Intent.makeMainActivity(
                                                    ComponentName(ai.packageName, ai.name)
                                                )
                                                // When starting the app's main activity fails, the
                                                // provider's Play Store intent is launched instead.
                                                if (!OTTDeeplinkHandler.launchIntent(activity3, mainIntent2).first) {
                                                    OTTDeeplinkHandler.launchIntent(
                                                        activity3,
                                                        OTTDeeplinkHandler.createPlayStoreIntent(pi2)
                                                    )
                                                }
                                            } else {
                                                OTTDeeplinkHandler.launchIntent(
                                                    activity3,
                                                    OTTDeeplinkHandler.createPlayStoreIntent(pi2)
                                                )
                                            }
                                        } else {
                                            // Without instructions or a package name, a VIEW
                                            // intent aimed at the Play Store package is launched
                                            // with no data set.
                                            val playStoreIntent2 = Intent("android.intent.action.VIEW")
                                            playStoreIntent2.setPackage("com.android.vending")
                                            OTTDeeplinkHandler.launchIntent(activity3, playStoreIntent2)
                                        }
                                        return
                                    }

                                    // Only the first media entry is checked: its provider id is
                                    // resolved to a package and compared with the ad's external
                                    // provider id.
                                    val mediaList = LineupUtils.getMediaList(mediaData)
                                    when {
                                        // On a match, the first media entry is deep-linked with
                                        // the mapped content as context, and the branch returns.
                                        mediaList.isNotEmpty() && providerId ==
                                            AppManager.appDependencies.ottAppProvider.resolvePackage(mediaList[0].providerId) -> {

                                            val deeplinks  = AppManager.appDependencies.ottDeeplinkHandler
                                            val activity4  = helper.fragmentInterface.activity!!
                                            deeplinks.launchDeeplink(activity4, mediaList[0], mediaData)
                                            return
                                        }
                                        // The content has media but the first entry's provider
                                        // does not match, so sub-code 83 is sent and control falls
                                        // to the toast.
                                        mediaList.isNotEmpty() -> {
                                            val code = ErrorCodeBuilder("HPT").apply { subCode = 83 }.toDisplayString()
                                            helper.adLogger.sendTileErrorEvent(
                                                adItem, "WATCH_NOW_FAIL",
                                                "Ad_tile_[TILE_POSITION]_Watch_Now_no_action_on_CTA_Click: external provider id doesnot match with content, provider:[EXTERNAL_PROVIDER_ID] lineItemId:[LINE_ITEM_ID]",
                                                "No action on CTA due to external_provider_id not matching with content",
                                                code, adItem.displayIndex
                                            )
                                        }
                                        else -> {
                                            // An empty media list gives sub-code 84 and also falls
                                            // through to the toast.
                                            val code = ErrorCodeBuilder("HPT").apply { subCode = 84 }.toDisplayString()
                                            helper.adLogger.sendTileErrorEvent(
                                                adItem, "WATCH_NOW_FAIL",
                                                "Ad_tile_[TILE_POSITION]_Watch_Now_no_action_on_CTA_Click: provider id missing in content provider:[EXTERNAL_PROVIDER_ID] lineItemId:[LINE_ITEM_ID]",
                                                "No action on CTA due to empty media list for content",
                                                code, adItem.displayIndex
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    HPTCallToAction.QR_CODE       -> {
                        val helper2 = itemController.ctaButtonCallback
                        // Returns only when showQRCode reports true. A false result or a missing
                        // callback leads to the generic toast.
                        if (helper2 != null && helper2.showQRCode(adData, adItem)) {
                            return
                        }
                    }

                    HPTCallToAction.STAY_TUNED    -> {
                        val helper3  = itemController.ctaButtonCallback
                        if (helper3 != null) {
                            // The ad item is wrapped in an AdImageFragment and pushed as a UI
                            // fragment; a missing callback falls through to the toast instead.
                            val dialog   = AdImageFragment(adItem)
                            helper3.fragmentInterface.pushUiFragment(dialog, true)
                            return
                        }
                    }

                    else                          -> {
                    }
                }

                // Generic error toast
                ToastHelper.showToast(
                    AppManager.context,
                    AppManager.appDependencies.getClientDictionary().getString(2132017485),
                    null,
                    28
                )
            }
        }
    }

}
