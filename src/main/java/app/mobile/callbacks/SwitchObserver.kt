/*
 * Reacts to LiveData values for several screens, using the `kind` passed with the target to pick
 * how value and target are cast and handled. These handlers stop out-of-home restricted playback,
 * complete profile selection, refetch featured content, gather program ids from upcoming
 * recordings, and show success toasts or empty-list messages. They also warn about recording quota
 * downgrades and apply movie details results. Each branch casts value and target to its own types,
 * so a kind paired with the wrong target or LiveData type fails with ClassCastException.
 */
package app.mobile.callbacks

import android.content.Context
import android.view.View

import androidx.lifecycle.Observer

import app.loginalert.AlertConfigs.AlertConfigImpl
import app.loginalert.ErrorListener
import app.dispatch.FragmentAction
import app.dispatch.MovieItem
import app.dispatch.RelatedContentLoader
import app.account.migration.ErrorCodeBuilder
import app.featured.FeaturedSubscriber
import app.movie.MovieDetailsViewModel.DetailsResult
import app.movie.RecommendationsConsumer
import app.movie.RecommendationsErrorConsumer
import app.movies.MovieDetailsFragment
import app.movies.Reload
import app.media2.PlaybackController
import app.playback.FragmentDismissListener
import app.recording.ui.ManageRecordingsFragment2

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.payload.MediaStats
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.recording.QuotaChangeType
import com.symerex.client.connect.core.recording.QuotaState
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel.RecordedState
import com.symerex.client.connect.core.recording.RecordingUpdates.RecordingListState
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.DataRequestStatus
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.profile.ProfileActivity
import com.symerex.client.connect.mobile.recordings.screens.ManageRecordingsFragment
import com.symerex.client.connect.mobile.recordings.screens.RecordedFragment
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.tv.QuotaDismissListener
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.rest.data.Profile
import com.symerex.client.util.StringUtils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

class SwitchObserver(
    val target: Any?,
    val kind: Int,
) : Observer<Any?> {
    /**
     * Every branch runs on whatever thread LiveData delivers to, and casts target without
     * checking, so kind must match the object passed at construction.
     */
    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                val allowed = value as Boolean
                val view = target as MobilePlaybackFragment
                val model = view.getCurrentMedia()
                val content: ContentData? = model?.content
                // Playback is stopped only when value is false and the current content is
                // out-of-home restricted; a true value, or content with no restriction, leaves
                // playback running.
                if (!allowed && view.isOutOfHomeRestricted(content)) {
                    // The end reason goes into the global media stats and, when a session with a
                    // player exists, into the player's own stats, all before stopPlayback is
                    // called.
                    Logger2.getInstance().mediaStats.setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "outofhome_restrictions")
                    PlaybackController.getInstance().session?.let { ctrl ->
                        ctrl.player?.let {
                            it.playbackStats.setEndReason(MediaStats.EndReason.SYSTEM_INTERRUPT, "outofhome_restrictions")
                        }
                    }
                    view.stopPlayback()
                    // Users restricted out of home get the profile manager's own alert; anyone
                    // else gets a generic alert with a "MED" code and sub code 22, which requires
                    // connectivity and reports its dismissal to FragmentDismissListener(view, 1).
                    if (view.profileManager.isUserRestrictedInOOH()) {
                        view.profileManager.showNoOutOfHomeRightAlert()
                    } else {
                        val alertConfig = AlertConfigImpl()
                        alertConfig.titleResId = R.string.MEDPLA00S
                        alertConfig.messageResId = R.string.MEDPLA01S
                        val errorCode = ErrorCodeBuilder("MED")
                        errorCode.subCode = 22
                        alertConfig.errorCode = errorCode.toDisplayString()
                        alertConfig.requireConnectivity()
                        alertConfig.onDismiss = FragmentDismissListener(view, 1)
                        alertConfig.show()
                    }

                }
                Unit
            }
            1 -> {
                val profile = value as Profile
                val view = target as ProfileActivity
                // The stored last logged-in profile is cleared and then set again before the
                // profile is marked selected, the result is set to true and the activity finishes.
                AppManager.profileManager.clearLastLoggedInProfile()
                ProfileManager.setLastLoggedInProfile()
                view.loadingView.setVisibility(View.INVISIBLE)

                (AppManager.profileManager).setProfileSelected(true)
                view.setProfileResult(true)
                view.finish()
            }
            2 -> {
                val profiles = value as HashSet<String>
                val fragment = target as FeaturedFragment
                // Nothing happens without a recycler view or with an empty id set; otherwise the
                // layout manager's state is saved into layoutState before the refetch.
                if (fragment.recyclerView != null && StringUtils.isNotEmpty(profiles)) {
                    fragment.layoutState = fragment.recyclerView.getLayoutManager()?.onSaveInstanceState()
                    val profileIds: Array<String> = profiles.toTypedArray()
                    val disposable = fragment.featuredDisposable
                    // A fetch starts only when featuredDisposable is null or disposed; it shows
                    // the progress bar, clears isLoaded, delivers results on the main thread and
                    // runs FragmentAction(fragment, 5) on dispose.
                    if (disposable == null || disposable.isDisposed()) {
                        fragment.progressBar.setVisibility(View.VISIBLE)
                        fragment.isLoaded = false
                        fragment.repository.fetchFeatured(profileIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnDispose(FragmentAction(fragment, 5))
                            .subscribe(FeaturedSubscriber(fragment))
                    }
                }
            }
            3 -> {
                val recordingListState = value as RecordingListState?
                val profileIds = target as ArrayList<String?>
                // A null state adds nothing; otherwise each upcoming recording with programData
                // adds its program id, with no check for ids already in the list.
                if (recordingListState != null) {
                    for (scheduledRecording in recordingListState.upcoming) {
                        val program = scheduledRecording.programData
                        if (program != null) {
                            profileIds.add(program.id)
                        }
                    }
                } else if (recordingListState != null) {
                    for (scheduledRecording in recordingListState.completed) {
                        val program = scheduledRecording.programData
                        if (program != null) {
                            profileIds.add(program.id)
                        }
                    }
                }
            }
            4 -> {
                val success: Boolean? = value as Boolean?
                val fragment = target as ManageRecordingsFragment
                // A null or false value shows nothing; only true shows the long toast.
                if (success != null && success) {
                    val content: Context = fragment.requireContext()
                    val message: String = AppManager.clientDictionary.getString(R.string.REDRCT00R)
                    ToastHelper.show(content, message, ToastHelper.Duration.LONG, 24)
                }
            }
            5 -> {
                val recordedState = value as RecordedState?
                val fragment = target as RecordedFragment
                if (recordedState != null) {
                    val holder = fragment.holder
                    // The empty message is shown only for a non-null state when the holder exists
                    // and has no sections; otherwise the view is left as it is.
                    if (holder != null && holder.sections.isEmpty()) {
                        val error: String = fragment.appStrings.getString(R.string.MEDCPR00U)
                        val emptyView = holder.emptyMessage
                        emptyView.text = error
                        emptyView.setVisibility(View.VISIBLE)
                    }
                }
            }
            6 -> {
                val quotaState = value as QuotaState
                val fragment = target as TvControllerFragment
                val quotaType: QuotaType = quotaState.quotaType
                val isRecordingManagerTabOpen = fragment.fragmentNavigator.currentFragment is ManageRecordingsFragment2
                // A warning needs shouldWarn and a DOWNGRADE change, and also either an open
                // recording manager tab or a ZERO quota; e.g. a downgrade to a non-ZERO quota
                // while another tab is open shows nothing.
                if (quotaState.shouldWarn
                    && quotaState.changeType === QuotaChangeType.DOWNGRADE
                    && (isRecordingManagerTabOpen || quotaType === QuotaType.ZERO)
                ) {
                    // A ZERO quota uses the NPRRQA00S message and any other type uses REDRQA00N.
                    val messageId: Int = if (quotaType === QuotaType.ZERO) {
                        R.string.NPRRQA00S
                    } else {
                        R.string.REDRQA00N
                    }
                    val alertConfig = AlertConfigImpl()
                    alertConfig.message = fragment.appServices.getString(messageId)
                    alertConfig.followDismissForPositive = true
                    // The dismiss listener is told whether the recording manager tab was open when
                    // the alert was raised.
                    alertConfig.onDismiss = QuotaDismissListener(fragment, isRecordingManagerTabOpen)
                    alertConfig.show()
                }
            }
            else -> {
                // A null result is ignored completely, and the loading indicator is left as it is.
                val result = value as DetailsResult?
                val fragment = target as MovieDetailsFragment
                if (result != null) {
                    // 0: loaded, 1: no network, 2: failed
                    when ((result.status as DataRequestStatus).ordinal) {
                        0 -> {
                            fragment.content = result.data as ContentData
                            // Partial content only shows the overlay progress and leaves the row
                            // as it is; full content replaces row 0 and becomes displayedContent.
                            // In both cases related content is requested below.
                            if (fragment.content.isPartial()) {
                                fragment.view!!.findViewById<View>(R.id.mobile_loading_movies_overlay_progress)
                                    .setVisibility(View.VISIBLE)
                            } else {
                                fragment.rowsAdapter3.replace(0, MovieItem(MovieItem.MovieBuilder(fragment.content)))
                                fragment.displayedContent = fragment.content
                            }
                            val viewModel = fragment.viewModel
                            // Related content is loaded on the io scheduler and delivered on the
                            // main thread, and the subscription is stored on the view model as a
                            // ConsumerSingleObserver.
                            viewModel.recommendationsObserver = RelatedContentLoader()
                                .loadRelatedContent(fragment.content)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    RecommendationsConsumer<Any>(viewModel),
                                    RecommendationsErrorConsumer<Any>(viewModel)
                                ) as ConsumerSingleObserver<*>
                            // Content info is updated only when a session tracker is set; the
                            // recording type is "recording" for an individual recording, "catchup"
                            // when the arguments say so, and "" otherwise.
                            if (fragment.sessionTracker != null) {
                                Logger2.getInstance().contentInfo.updateContentData(fragment.content)
                                if (fragment.arguments != null) {
                                    val recordingId = fragment.arguments!!.getString("recordingid")
                                    val recordingType =
                                        if (fragment.contentType == ContentData.Type.INDIVIDUAL_RECORDING) "recording"
                                        else if ("catchup" == fragment.arguments!!.getString("recordingtype")) "catchup"
                                        else ""
                                    Logger2.getInstance().contentInfo.update(recordingId, false, recordingType)
                                }
                            }
                        }
                        1 -> fragment.showMessage("b" + ": no network available")
                        2 -> {
                            // The error dialog carries the failure in its message and offers a
                            // retry through Reload(fragment).
                            val errorDialog = ErrorListener.Builder(
                                "b" + ": get details error: " + (result.error as Throwable?)
                            )
                            errorDialog.setRetryListener(Reload(fragment))
                            errorDialog.setContext(fragment.getContext())
                            errorDialog.show()
                        }
                    }
                    // The loading indicator is hidden after any non-null result, whatever its
                    // status.
                    fragment.loadingIndicator.hide()
                }
                Unit
            }
        }
    }

}
