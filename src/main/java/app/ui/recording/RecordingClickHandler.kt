/*
 * Routes clicks from many unrelated screens through one listener. The actionId picks a branch, and
 * that branch casts target to the type it needs, so each actionId must be paired with a target of
 * that type or the cast throws ClassCastException. Most branches forward to a method of the
 * target. Branch 1 also picks a control by the clicked view's id. Any actionId without its own
 * branch, such as 4 or 5, falls to the movie recording playback branch. Nothing is kept between
 * clicks beyond the two constructor values.
 */
package app.ui.recording

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import actions.ActionRunner
import movies.ActionSheet
import app.animation2.AnimationHelper
import app.mobile.callbacks.TrackSelectionDialog
import app.loginalert.MobiAlertDialog
import app.eas.EasAlertFragment
import app.movies.MoviesFragment
import app.playback.ActionRunnable3
import app.tv.flow.PlaybackLauncher
import app.tasks.ActivityNavigator
import navigation.ModulePathResolver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import analytics.ScreenTracker
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ContentActivity
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.login.LoginActions
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.parental.ParentalControlHelper
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.SeriesRecordingViewHolder
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsBinder
import com.symerex.client.connect.mobile.login.LoginView
import com.symerex.client.connect.mobile.parental.ParentalControlOptionFragment
import com.symerex.client.connect.mobile.parental.ParentalPinDialog
import com.symerex.client.connect.mobile.playback.FullScreenPlaybackControlsView
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.tv.live.TransitionOverlayLayout
import com.symerex.client.connect.tv.settings.legal.LegalSettingsFragment
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import android.view.View.OnClickListener

// Shared click listener; actionId selects which handler runs for the given target.
class RecordingClickHandler(val target: Any?, val actionId: Int) : OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            // RecordingOptionsFragment.updateButtons wires the delete button here. It deletes the
            // content of the fragment's recording request and reports through its listener, so
            // both recordingRequest and listener must already be set or reading them throws.
            0 -> {
                val fragment = target as RecordingOptionsFragment
                fragment.recordingActions.deleteRecording(fragment.recordingRequest.content, fragment.listener)
            }
            // Every playback-control click first tells the playback fragment that controls were
            // used, and then the view id picks the control. A non-null listener is cast to
            // MobilePlaybackFragment in each branch that uses it.
            1 -> {
                val fragment = target as FullScreenPlaybackControlsView
                val fragmentListener = fragment.playbackControlsListener
                if (fragmentListener != null) {
                    (fragmentListener as MobilePlaybackFragment).onControlsUsed()
                }
                when (view.id) {
                    2131428483 -> fragment.onPlayPauseClicked()
                    2131428481 -> fragment.onExitClicked()
                    2131428485 -> fragment.onRestartClicked()
                    2131428486 -> {
                        // no action for this control
                    }
                    // Throws UninitializedPropertyAccessException before the dialog is built if no
                    // media playback controller is attached; the screen view is tracked only after
                    // show returns.
                    2131428479 -> ActionRunner.instance.show(
                        TrackSelectionDialog(
                            fragment.context,
                            fragment.audioModel,
                            fragment.audioTrackPresenter,
                            fragment.mediaPlaybackController ?: throw UninitializedPropertyAccessException("mediaPlaybackController")
                        )
                    ).also { ScreenTracker.trackScreen("Subtitle/Audio Options") }
                    2131427467 -> {
                        val fragmentListener = fragment.playbackControlsListener
                        if (fragmentListener != null) {
                            (fragmentListener as MobilePlaybackFragment).onSourceClicked()
                        }
                    }
                    // Leaves playback first and only then reads the current media, passing what
                    // was playing to ActionRunnable3 with code 5.
                    2131428480 -> {
                        val fragmentListener = fragment.playbackControlsListener
                        if (fragmentListener != null) {
                            val mPlaybackFragment = fragmentListener as MobilePlaybackFragment
                            mPlaybackFragment.exitPlayback()
                            val mediaController = mPlaybackFragment.getCurrentMedia()
                            if (mediaController != null) {
                                val mediaType = mediaController.mediaType
                                // For a recording the recording content is tried first, and for
                                // anything else the program content. If that is null the generic
                                // content is used, and if all are null the click ends here.
                                var contentData: ContentData?
                                contentData = if (mediaType == MediaConstants.MEDIA_TYPE.RECORDING) {
                                    mediaController.recordingContent
                                } else {
                                    mediaController.programContent
                                }
                                if (contentData == null) {
                                    contentData = mediaController.content
                                }
                                if (contentData != null) {
                                    // Only recordings send the local broadcast that closes the
                                    // series recording list, and it goes out before the follow-up
                                    // action is posted.
                                    if (mediaType == MediaConstants.MEDIA_TYPE.RECORDING) {
                                        val close = Intent("com.symerex.mobiconnect.CLOSE_SERIES_RECORDING_LIST")
                                        LocalBroadcastManager.getInstance(mPlaybackFragment.requireContext()).sendBroadcast(close)
                                    }
                                    // Posting to the main looper runs the action after this click
                                    // handler has returned, not inside it.
                                    Handler(Looper.getMainLooper()).post(ActionRunnable3(contentData, 5))
                                }
                            }
                        }
                    }
                    // The current media is passed as returned, even when it is null.
                    2131428482 -> {
                        val fragmentListener = fragment.playbackControlsListener
                        if (fragmentListener != null) {
                            val mPlaybackFragment = fragmentListener as MobilePlaybackFragment
                            mPlaybackFragment.showMediaInfo(mPlaybackFragment.getCurrentMedia())
                        }
                    }
                }
            }
            2 -> {
                val helper = target as AnimationHelper
                helper.start()
            }
            3 -> {
                val sheet = target as ActionSheet
                sheet.dismiss()
            }
            6 -> {
                val holder = target as SeriesRecordingViewHolder
                val listener = holder.listener
                listener.onClose()
            }
            // Flips allowReruns on the model's edited series and re-renders. Only when
            // accessibility is on and the app is initialized is the rerun option's new content
            // description announced. For example, false becomes true, render shows it, and then
            // the announcement reads the updated view. A missing model or view throws
            // UninitializedPropertyAccessException.
            7 -> {
                val binder = target as SeriesOptionsBinder
                val model = binder.model ?: throw UninitializedPropertyAccessException("model")
                val editableModel = model.optionsModel
                val mEditableSeries = editableModel.edited
                mEditableSeries.allowReruns = !mEditableSeries.allowReruns
                binder.render()
                val accessibility = AppManager.features.getAccessibility()
                if (accessibility.isEnabled() && AppManager.isInitialized()) {
                    val view = binder.view ?: throw UninitializedPropertyAccessException("view")
                    val announcement = view.rerunOptionView().getContentDescription()
                    accessibility.announce(announcement.toString())
                }
            }
            // The page's title and address both come from string resources. The screen view is
            // then recorded twice: through ScreenTracker and as a ViewedScreenEvent.
            8 -> {
                val activity = target as ContentActivity
                val title = activity.getString(2132018742)
                val url = activity.getString(2132018741)
                ModulePathResolver.openWebPage(activity, title, url, false)
                ScreenTracker.trackScreen("OBE/Privacy Policy")
                val event = ViewedScreenEvent("OBE/Privacy Policy")
                Logger2.getInstance().logEvent(event)
            }
            9 -> {
                val actions = target as LoginActions
                LoginView.handleClick(actions, view)
            }
            10 -> {
                val fragment = target as ParentalControlOptionFragment
                ParentalControlHelper.open(fragment.getActivity(), null)
            }
            // Cancels the dialog first, then runs its cancel action.
            11 -> {
                val dialog = target as ParentalPinDialog
                dialog.cancel()
                dialog.cancelAction.run()
            }
            // Sets the local DNS switch's text to the fragment's on-text. Throws
            // UninitializedPropertyAccessException if the switch or the text is unset.
            12 -> {
                val fragment = target as LegalSettingsFragment
                fragment.viewModel.javaClass
                val toggle = fragment.localDnsSwitch ?: throw UninitializedPropertyAccessException("localDnsSwitch")
                val onText = fragment.textON ?: throw UninitializedPropertyAccessException("textON")
                toggle.setText(onText)
            }
            // Passes the dialog and -1 to its click listener; with no listener the click does
            // nothing.
            13 -> {
                val dialog = target as MobiAlertDialog
                if (dialog.clickListener != null) {
                    val listener = dialog.clickListener
                    listener!!.onClick(dialog, -1)
                }
            }
            // Closes the alert, then pops the fragment stack only when a navigator is present.
            14 -> {
                val fragment = target as EasAlertFragment
                fragment.close()
                val manager = fragment.navigator
                manager?.popFragment(true)
            }
            // Launches the app whose package name the client configuration holds under this key,
            // using the overlay's fragment activity. A missing fragment interface throws
            // UninitializedPropertyAccessException.
            15 -> {
                val layout = target as TransitionOverlayLayout
                val fragment = layout.uiFragmentInterface ?: throw UninitializedPropertyAccessException("uiFragmentInterface")
                val context = fragment.activity
                val pkgName = AppManager.clientConfig.getString("external_local_channels_app_package_name_tv")
                ActivityNavigator.launchApp(context, pkgName)
            }
            else -> {
                // Looks up the recording for the movie's content id, maps it to playable content
                // and launches it. The navigator must be a UiFragmentNavigator and the
                // tvController a TvControllerFragment, or the casts throw.
                val fragment = target as MoviesFragment
                val content = fragment.details.content
                val recording = RecordingManager.findRecording(content.id)
                val playable = ContentDataMapper.fromRecording(recording, null, false)
                PlaybackLauncher.launch(playable, fragment.navigator as UiFragmentNavigator, fragment.tvController as TvControllerFragment, false)
            }
        }
    }
}
