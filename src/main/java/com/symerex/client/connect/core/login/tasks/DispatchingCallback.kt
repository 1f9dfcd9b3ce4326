/*
 * Routes callbacks from several screens and data streams through one class: the constructor's
 * target is the object being acted on and kind is a number that picks the handler. accept,
 * onItemClicked and onError switch on kind and cast target to the type that branch expects. The
 * remaining interface methods ignore kind and always cast target to one fixed type. Callers must
 * pair each kind with a target of the matching type, because a mismatch fails with a
 * ClassCastException when the callback fires. Only kind 15 touches shared state, and it does so
 * under the repository's lock.
 */
package com.symerex.client.connect.core.login.tasks

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.log.event.screen.ThirdPartyAppLaunchClickEvent
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.symerex.client.connect.core.recording.QuotaChange
import com.symerex.client.connect.core.recording.QuotaChangeType
import com.symerex.client.connect.core.recording.QuotaRefreshCompleteAction
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.DialogUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.details.MovieDetailsActivity
import com.symerex.client.connect.mobile.login.LoginFragment
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.mobile.recordings.RecordingsListFragment
import com.symerex.client.connect.tv.TvDependencies
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager
import com.symerex.client.connect.tv.launcher.apps.ui.AppsFragment
import com.symerex.client.connect.tv.settings.parental.ConfirmPinFragment
import com.symerex.client.connect.tv.settings.parental.TVCustomPinEditTextView
import com.symerex.client.connect.tv.settings.parental.CreatePinFragment
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment
import com.symerex.client.rest.MobiErrorException
import com.symerex.client.rest.data.OfferData
import com.symerex.client.util.StringUtils

import app.perf.AdLoadContext
import app.loginalert.BaseAlert
import app.loginalert.ErrorListener
import app.content.ContentFilter
import errors.ErrorConsumer
import guide.EpgGuideFragment
import guide.GuideRowPresenter
import app.launcher.LaunchItem
import mediaplayer.PlayerManager
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import moviedetails.MovieDetailsPresenter
import offers.OfferDetails
import offers.OffersRepository
import playback.PlaybackFragment
import presenters.ContentPresenter
import rows.SectionRow
import app.modules.ContentSection
import sections.Section

import java.text.SimpleDateFormat
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.settings.SettingsFragment

/**
 * Callback shared by several call sites; [kind] selects which handler runs.
 */
class DispatchingCallback(@JvmField val target: Any?, @JvmField val kind: Int) : ErrorListener.Callback, Consumer<Any>,
    RecordingStatusCallback, CustomPinEditTextView.PinEnteredListener, BaseAlert.AlertCallback, OnItemViewClickedListener, Action {

    /**
     * Branches not listed (any kind other than 1, 7, 12, 13 and 15) treat o as a related-content
     * list for the movie details screen. The value o must have the type the chosen branch casts it
     * to.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any) {
        // This flag is only set and read by the kind 7 branch.
        var keepPlaying = false
        when (kind) {
            // Handles a recording quota change. On a downgrade it rebuilds local recording data
            // unless a program sync is already in progress, and in that case nothing happens. On
            // an upgrade it may store a preference flag.
            1 -> {
                val quotaChange = o as QuotaChange
                val handler = target as RecordingsRefreshPolicyHandler
                val changeType = quotaChange.changeType
                if (changeType == QuotaChangeType.DOWNGRADE) {
                    // Clearing storage while a sync is still running could race with that sync, so
                    // a downgrade that arrives mid-sync is ignored.
                    if (RecordingManager.programSource.getStatus() != "in_progress") {
                        RecordingManager.storage.clearRecordings()
                        RecordingManager.storage.clearSeriesRecordings()
                        RecordingManager.storage.clearScheduledEpisodes()
                        // With auto-sync enabled, nothing is started here. Otherwise the program
                        // source is restarted on the io scheduler, and HTTP errors are translated
                        // before they reach ErrorConsumer.
                        if (!handler.syncConfig.isAutoSyncEnabled()) {
                            val completable = RecordingManager.programSource.start()
                                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompletable3()).subscribeOn(Schedulers.io())
                            val errorConsumer = ErrorConsumer(1)
                            completable.subscribe(QuotaRefreshCompleteAction.INSTANCE, errorConsumer)
                        }
                        // This return ends the downgrade path once the stores are cleared, so the
                        // upgrade check below never runs for it.
                        return
                    }
                }
                if (changeType == QuotaChangeType.UPGRADE) {
                    // The flag is set only for a real transition out of ZERO. Example:
                    // previousType ZERO, upgradeNotified false and isInitial false set
                    // quota_upgraded_from_zero to true. An initial report, or a handler that has
                    // already notified, leaves the flag alone.
                    if (quotaChange.previousType == QuotaType.ZERO && !handler.upgradeNotified && !quotaChange.isInitial) {
                        val editor = PreferencesManager.getInstance().editor
                        editor.putBoolean("quota_upgraded_from_zero", true)
                        editor.apply()
                    }
                }
            }
            // Runs after a vending refresh. If background playback is still running content that
            // ContentFilter no longer allows, it shows the not-purchased alert and stops playback.
            // A false value does nothing.
            7 -> {
                val booleanValue = o as Boolean
                val dependencies = target as TvDependencies
                if (booleanValue) {
                    Logger2.getInstance().info("VendingRefresh", "Vending refresh timer onVendingRefreshDone")
                    val content = dependencies.bgPlaybackFragment.playbackItem?.content
                    val player = PlayerManager.getInstance().player
                    val token: MediaSessionCompat.Token? = player?.getMediaSessionToken()
                    val context = dependencies.context
                    // PlaybackStateCompat uses 3 for playing and 1 for stopped. A missing token, a
                    // missing state or a RemoteException all fall back to 1, so playback is never
                    // interrupted when its state cannot be read.
                    val state: Int
                    if (token != null) {
                        state = try {
                            val controller = MediaControllerCompat(context, token)
                            val playbackStateCompat: PlaybackStateCompat? = controller.playbackState
                            playbackStateCompat?.state ?: 1
                        } catch (e: RemoteException) {
                            1
                        }
                    } else {
                        state = 1
                    }
                    if (state == 3 && content != null) {
                        if (ContentFilter.isAllowed(content)) {
                            keepPlaying = true
                        } else {
                            DialogUtils.showNotPurchasedAlert(content, context, null)
                        }
                        // Before stopping, the end reason is recorded on both the logger's media
                        // stats and the current player's stats, so each reports
                        // subscription_changed.
                        if (!keepPlaying) {
                            val mediaStats = Logger2.getInstance().mediaStats
                            val reason = MediaStats.EndReason.SYSTEM_INTERRUPT
                            mediaStats.setEndReason(reason, "subscription_changed")
                            val currentPlayer = PlayerManager.getInstance().player
                            currentPlayer?.player?.playbackStats?.setEndReason(reason, "subscription_changed")
                            dependencies.bgPlaybackFragment.stopPlayback()
                        }
                    }
                }
            }
            // This branch ignores o and only starts the target.
            12 -> (target as AdLoadContext).start()
            13 -> {
                val throwable = o as Throwable
                Logger2.getInstance().error(
                    "a",
                    (target as PlaybackFragment).javaClass.simpleName + " Error occurred. Message: " + throwable.message
                )
            }
            // Builds a new offer map and free-SKU set from the whole list. If two offers share an
            // offer_id, the later one in the list replaces the earlier one.
            15 -> {
                val dataSource = target as OffersRepository
                val list = o as List<OfferData>
                val offersMap = HashMap<String, OfferDetails>()
                val freeSkus = HashSet<String>()
                for (data in list) {
                    val details = OfferDetails()
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
                    details.dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    details.offer = data
                    offersMap[data.offer_id] = details
                    // The offer type is compared case-insensitively. Free offers that have no sku
                    // are skipped.
                    if ("free".equals(data.offer_type, ignoreCase = true)) {
                        val sku = data.sku
                        if (sku != null) {
                            freeSkus.add(sku)
                        }
                    }
                    OffersRepository.logger.debug("OffersDataSource: Got new offer details {}={}", data.offer_type, data.offer_id)
                }
                // Both fields are replaced together under dataSource.lock, so code that reads them
                // under the same lock never sees a new map paired with an old set.
                synchronized(dataSource.lock) {
                    dataSource.offersById = offersMap
                    dataSource.freeSkus = freeSkus
                }
                OffersRepository.logger.info(
                    "OffersDataSource: OffersDataSource received and parsed. OffersDataSource count: " + dataSource.offersById.size
                )
            }
            else -> {
                // Loading is turned off even when the list is empty. A row is added only when
                // StringUtils.isNotEmpty accepts the list.
                val list = o as List<Any>
                val activity: MovieDetailsActivity = (target as MovieDetailsPresenter).activity
                activity.setLoading(false)
                if (StringUtils.isNotEmpty(list)) {
                    val title = AppManager.clientDictionary.getString(2132019152)
                    val section: Section = ContentSection(title, "", "", list, "")
                    section.isHorizontal = true
                    section.clickListener = activity.contentClickListener
                    val presenter = ContentPresenter<Any>()
                    val row = SectionRow<Any, Any>(section, presenter)
                    // The new row is appended after the existing sections, and then the adapter is
                    // notified and the sections redrawn.
                    activity.sections.add(row)
                    activity.sectionsAdapter.notifyChanged()
                    activity.refreshSections()
                }
            }
        }
    }

    /**
     * Kind 11 handles clicks in the EPG guide. Every other kind treats target as the apps grid.
     * Items of any other class are ignored.
     */
    override fun onItemClicked(itemHolder: Presenter.ViewHolder?, item: Any?, rowHolder: RowPresenter.ViewHolder?, row: Row?) {
        when (kind) {
            11 -> {
                val fragment = target as EpgGuideFragment
                // The rowHolder must be a GuideRowPresenter.ViewHolder, and the itemHolder must be
                // non-null, or this branch throws.
                if (item is ContentData) {
                    Logger2.getInstance().debug("a", "view clicked item == {} ", item)
                    val viewHolder = rowHolder as GuideRowPresenter.ViewHolder
                    // The grid position is saved on the fragment before the click handler runs, so
                    // the handler and any later return to the guide can use it.
                    fragment.selectedPosition = viewHolder.gridView.selectedPosition
                    val clickHandler = fragment.clickHandler
                    val view = itemHolder!!.view
                    clickHandler.onItemClicked(viewHolder.channel, item, view)
                    // The analytics tile index is the clicked row's position in the fragment's
                    // rows adapter. The referrer fields mark the selection as coming from the
                    // catch-up EPG.
                    Logger2.getInstance().navigationInfo.updateTileInfo(fragment.rowsAdapter.indexOf(row), item, "guide")
                    Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(item)
                    Logger2.getInstance().contentInfo.ReferrerCategory = ContentInfo.ReferrerCategoryType.CATCHUP_EPG.value
                    Logger2.getInstance().contentInfo.ReferrerModuleID = "No Module (EPG)"
                }
            }
            else -> {
                val fragment = target as AppsFragment
                if (item is LaunchItem) {
                    try {
                        val intent = item.intent
                        val context = fragment.context
                        val packageName: String
                        // The package name is "NA" when the fragment has no context, the item has
                        // no intent, or no activity resolves the intent. The launch event is
                        // logged before any launch is attempted.
                        if (context != null) {
                            val launchIntent = item.intent
                            val name: ComponentName? = launchIntent?.resolveActivity(context.packageManager)
                            packageName = name?.packageName ?: "NA"
                        } else {
                            packageName = "NA"
                        }
                        Logger2.getInstance().logEvent(ThirdPartyAppLaunchClickEvent("APPS", packageName, item.title.toString()))
                        if (intent != null) {
                            // If the fragment is detached and activity is null, nothing starts,
                            // but the manager is still told the item was launched.
                            val activity: Context? = fragment.activity
                            activity?.startActivity(intent)
                        }
                        val manager: LaunchItemsManager? = fragment.launchItemsManager
                        manager?.onItemLaunched(item)
                    } catch (e: ActivityNotFoundException) {
                        val context = fragment.requireContext()
                        val message = fragment.stringProvider.getString(2132017338)
                        ToastHelper.show(context, message, ToastHelper.Duration.SHORT)
                    }
                }
            }
        }
    }

    /**
     * Kind 20: the TV settings screen's sign-out (SettingsFragmentLogout) has completed; the login
     * controller has already put the app in its signed-out state and begun the next sign-in, so the
     * signed-out account's screens close (on the main thread): the main menu is under that sign-in.
     */
    override fun run() {
        Logger2.getInstance().info("SettingsFragment", "Sign-out from settings completed")
        // Because of the as? cast, any navigator that is not a UiFragmentNavigator becomes null,
        // and the scheduled pop then does nothing.
        val navigator = (target as SettingsFragment).navigator as? UiFragmentNavigator
        // scheduleDirect moves the pop onto the main thread whichever thread run is called on.
        AndroidSchedulers.mainThread().scheduleDirect { navigator?.popToFirstFragment(false) }
    }

    /**
     * Ignores kind. A refresh clears the current selection before reloading, so no stale selection
     * survives the reload. Without a refresh, any pending refresh is cancelled.
     */
    override fun onStatusChanged(position: Int, filterType: String?, refresh: Boolean) {
        val fragment = target as RecordingsListFragment
        if (refresh) {
            fragment.clearSelection()
            fragment.reloadRecordings()
        } else {
            fragment.cancelRefresh()
        }
    }

    /**
     * Ignores kind. The keyboard is hidden first, and then the entered PIN is passed to the
     * confirmation screen under the pinAdded argument. pinEditor must be a TVCustomPinEditTextView
     * or the cast throws.
     */
    override fun onPinEntered(pin: String?) {
        val fragment = target as CreatePinFragment
        ClientUtils.hideKeyboard(fragment.binding.pinEditor as TVCustomPinEditTextView)
        val confirmFragment = ConfirmPinFragment()
        val bundle = Bundle()
        bundle.putCharSequence("pinAdded", pin)
        confirmFragment.arguments = bundle
        fragment.navigator.pushFragment(confirmFragment)
    }

    /**
     * Ignores kind and which. Any button clears the profile input and puts focus back on it.
     */
    override fun onButtonClicked(which: Int) {
        val fragment = target as ProfileDetailsFullViewFragment
        fragment.binding.input.text.clear()
        fragment.binding.input.requestFocus()
    }

    /**
     * Kinds 0, 3 and 4 pass the error type to a static handler on their target. Kind 2 runs target
     * as a Runnable and does nothing when target is null. Every other kind only hides the playback
     * controls overlay, if it exists.
     */
    override fun onError(errorType: ErrorType) {
        when (kind) {
            0 -> SuspendAccountCheckTask.onSuspendAlertError(target as SuspendAccountCheckTask, errorType)
            2 -> (target as Runnable?)?.run()
            3 -> LoginFragment.onErrorDismissed(target as LoginFragment, errorType)
            4 -> LoginView.onErrorDismissed(target as LoginView, errorType)
            else -> (target as MobilePlaybackFragment).controlsOverlayHelper?.hide()
        }
    }
}
