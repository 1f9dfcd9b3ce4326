/*
 * Carries out an ad tile's call-to-action choices: opening a details page, showing a QR code for
 * the ad's destination URL, playing a channel, or deep-linking into a provider app. The QR dialog
 * pauses and resumes ad rotation through the qrCodeDialog field, which the caller must assign for
 * that to happen. Failures show a shared toast and send a tile error event. Each error path uses
 * an HPT code with its own subcode, from 62 to 65.
 */
package com.symerex.client.connect.tv.hpt.util

import android.os.Bundle
import app.account.migration.ErrorCodeBuilder
import app.content.util.LineupUtils
import app.tv.flow.PlaybackLauncher
import app.ui.QrCodeDialog
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.tv.R
import com.symerex.client.connect.tv.UiActionHandler
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import app.tv.mainnav.AnimationHost
import com.symerex.client.connect.tv.hpt.event.AdEventLogger
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.connect.tv.hpt.ui.PresenterCallback
import com.symerex.client.rest.data.Advertisement
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.data.MediaData
import com.symerex.client.util.StringUtils

public class CTAButtonHandler(
    uiFragmentInterface: AnimationHost,
    uiActionHandler: UiActionHandler,
    adLogger: AdEventLogger
) {
    private val uiActionHandler: UiActionHandler
    val fragmentInterface: AnimationHost
    val adLogger: AdEventLogger

    init {
        fragmentInterface = uiFragmentInterface
        this.uiActionHandler = uiActionHandler
        this.adLogger = adLogger
    }

    /**
     * This field is read only inside the QR dialog callbacks. If it is null, or its presenter
     * chain is null, the dialog still opens but rotation is neither paused nor resumed.
     */
    var qrCodeDialog: PresenterCallback? = null

    fun openDetailsPage(
        data: ContentData,
        externalProviderId: String,
        channels: List<ChannelData>?
    ) {
        val args = Bundle()
        args.putBoolean("isFromHPTScreen", true)
        args.putString("externalProviderId", externalProviderId)
        // Ids are added only for a non-empty list, so the destination gets no channelIdList key
        // for null or empty channels.
        if (!channels.isNullOrEmpty()) {
            val channelIdList = ArrayList<String>()
            for (channelData: ChannelData in channels) {
                channelIdList.add(channelData.id)
            }
            args.putStringArrayList("channelIdList", ArrayList<String>(channelIdList))
        }

        fragmentInterface.navigateToContent(data, args)
    }

    fun showQRCode(advertisement: Advertisement, viewModel: AdItem): Boolean {
        // Returns false and shows nothing when the destination text is empty. It returns true once
        // the dialog has been shown.
        val destUrl = viewModel.destinationUrlText
        if (StringUtils.isNotEmpty(destUrl)) {
            logDebug("Showing QR Code Dialog for URL: $destUrl")
            // The callbacks read this.qrCodeDialog when they run, not when the dialog is created,
            // so a value assigned later still takes effect. Dialog errors go to an ErrorConsumer,
            // which passes them to subscriptionErrorHandler for this ad item.
            val qrCodeDialog = QrCodeDialog(
                destUrl.toString(),
                showCallback = {
                    logDebug("QR code dialog shown, pausing ad rotation")
                    this.qrCodeDialog?.presenter?.transitionManager?.pause()
                },
                dismissCallback = {
                    logDebug("QR code dialog dismissed, resuming ad rotation")
                    this.qrCodeDialog?.presenter?.transitionManager?.resume()
                },
                errorHandler = ErrorConsumer(this, viewModel)
            )
            qrCodeDialog.show()

            return true

        }
        return false
    }

    /** Logs an error of this handler's calls to action. */
    fun logError(message: String) {
        Logger2.getInstance().error(Companion.TAG, message)
    }

    /**
     * Maps the channel into content data and launches playback, passing the content's live flag.
     */
    fun playChannel(mediaChannelData: ChannelData) {
        try {
            //Create content data from the channel.
            val contentData: ContentData = ContentDataMapper.toContentData(Channel(mediaChannelData))
            //Launch playback here.
             PlaybackLauncher.launch(
                contentData,
                fragmentInterface as UiFragmentNavigator, uiActionHandler as TvControllerFragment, contentData.isLive()
            )
        }catch (e: Exception) {
            // Any exception from mapping or launching is caught and printed here. It is not
            // rethrown and not logged through Logger2.
            e.printStackTrace()
        }
    }

    /**
     * Shows the dictionary's launch-info-not-available text, which is used by every CTA failure
     * path in this handler.
     */
    fun showErrorToast() {
        val appCompatActivity = fragmentInterface.activity
        val resourceProvider = AppManager.appDependencies.getClientDictionary()
        val string = resourceProvider.getString(R.string.CONFORMIVA_CTA_launch_info_not_available)
        ToastHelper.showToast(appCompatActivity, string)
    }

    /**
     * This is the common error path for failed details lookups, and ErrorConsumer and
     * CtaErrorConsumer both call it. It logs, sends a MORE_INFO_FAIL event with HPT subcode 62,
     * then shows the toast. The event message keeps the [TILE_POSITION] and [LINE_ITEM_ID] macro
     * text as written.
     */
    val subscriptionErrorHandler: (e: Throwable, viewModel: AdItem) -> Unit =
        { e: Throwable, viewModel ->
            Logger2.getInstance().error(
                Companion.TAG,
                "Error Going to Details Page: ${e.message}"
            )
            val errorCode = ErrorCodeBuilder("HPT")
                .apply { subCode = 62}.toDisplayString()

            adLogger.sendTileErrorEvent(
                viewModel, "MORE_INFO_FAIL",
                "Ad_tile_[TILE_POSITION]_More_Info_no_action_on_CTA_Click: failed to resolve asset lineItemId:[LINE_ITEM_ID]",
                "No action on CTA due to asset id not resolved", errorCode, viewModel.displayIndex
            )
            showErrorToast()
        }

    companion object {
        private val TAG = CTAButtonHandler::class.java.simpleName

        private fun logDebug(logMessage: String) {
            Logger2.getInstance().debug(TAG, logMessage)
        }

        /**
         * Launches the provider deep link only when three checks pass in order. Each failure shows
         * the toast and sends a MORE_INFO_FAIL event with its own subcode, and nothing is
         * launched.
         */
        fun openMoreInfo(
            cTAButtonHandler: CTAButtonHandler,
            externalProviderId: String,
            data: ContentData,
            viewModel: AdItem
        ) {
            // First check: the deep link handler must have intents registered for this provider
            // id, otherwise subcode 63.
            if (!AppManager.appDependencies.ottDeeplinkHandler.intentsByProvider.keys.contains(
                    externalProviderId
                )
            ) {
                cTAButtonHandler.showErrorToast()
                val errorCode = ErrorCodeBuilder(
                    "HPT"
                )
                    .apply { subCode = 63}.toDisplayString()
                cTAButtonHandler.adLogger.sendTileErrorEvent(
                    viewModel,
                    "MORE_INFO_FAIL",
                    "Ad_tile_[TILE_POSITION]_More_Info_no_action_on_CTA_Click: launch info not available provider:[EXTERNAL_PROVIDER_ID] lineItemId:[LINE_ITEM_ID]",
                    "No action on CTA due to playback instructions not available for exclusive content",
                    errorCode,
                    viewModel.displayIndex
                )
                return
            }
            // Only the first media entry is used, and an empty list gives subcode 65.
            val mediaList: List<MediaData> = LineupUtils.getMediaList(data)
            if (!mediaList.isEmpty()) {
                val providerId = mediaList[0].providerId
                val resolvedPackage = AppManager.appDependencies.ottAppProvider.getOttProviderId(providerId)
                // The first media's provider id, mapped through the OTT provider, must equal the
                // ad's external provider id. For example, an ad for provider X whose content
                // resolves to provider Y gives subcode 64.
                if (externalProviderId != resolvedPackage) {
                    cTAButtonHandler.showErrorToast()
                    val errorCode = ErrorCodeBuilder(
                        "HPT"
                    )
                        .apply { subCode = 64}.toDisplayString()
                    cTAButtonHandler.adLogger.sendTileErrorEvent(
                        viewModel,
                        "MORE_INFO_FAIL",
                        "Ad_tile_[TILE_POSITION]_More_Info_no_action_on_CTA_Click: external provider id doesnot match with resolved content, provider:[EXTERNAL_PROVIDER_ID] lineItemId:[LINE_ITEM_ID]",
                        "No action on CTA due to external_provider_id not matching with resolved content",
                        errorCode,
                        viewModel.displayIndex
                    )
                } else {
                    // fragmentInterface.activity must be non-null here, because the !! throws a
                    // NullPointerException otherwise.
                    AppManager.appDependencies.ottDeeplinkHandler.launchDeeplink(
                        cTAButtonHandler.fragmentInterface.activity!!, mediaList[0], data
                    )
                }
            } else {
                cTAButtonHandler.showErrorToast()
                val errorCode =
                    ErrorCodeBuilder("HPT").apply { subCode =
                        65
                    }.toDisplayString()
                cTAButtonHandler.adLogger.sendTileErrorEvent(
                    viewModel,
                    "MORE_INFO_FAIL",
                    "Ad_tile_[TILE_POSITION]_More_Info_no_action_on_CTA_Click: provider id missing in resolved content provider:[EXTERNAL_PROVIDER_ID] lineItemId:[LINE_ITEM_ID]",
                    "No action on CTA due to empty media list for resolved content",
                    errorCode,
                    viewModel.displayIndex
                )
            }
        }
    }
}
