/*
 * Handles remote-control shortcuts and direct channel-number entry for the TV UI. Each digit
 * extends channelNumber and resubscribes a debounced stream on channelNumberSubject, so
 * tuneToChannel runs on the main thread 2500 ms after the last digit; submitChannelNumber tunes at
 * once instead. tuneToChannel looks for an exact, allowed match in the lineup under its lock,
 * otherwise asks findChannel for a substitute and shows a toast, or shows an error toast.
 * tuneToProgram then starts playback unless the channel's media class is listed in the client
 * config. The other methods rework the navigator's back stack to open catch-up, networks, the
 * guide, search, home or details.
 */
package channelinput

import android.widget.Toast
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.epg.EpgUtils
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.media.MediaPlaybackUtil
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.tv.TvControllerFragment
import com.symerex.client.connect.tv.UiFragmentNavigator
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import com.symerex.client.connect.tv.multiview.MultiViewFragment
import com.symerex.client.util.StringUtils
import app.modules.ContentSection
import app.details.DetailsFragment
import app.connect.factories.AppDependencies
import app.content.ContentFilter
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Collections
import java.util.concurrent.TimeUnit
import app.tv.mainnav.BaseProfileFragment
import app.tv.mainnav.MainNavFragment
import app.media2.PlaybackController
import app.playback.PlaybackHelper
import app.playback3.ContentPlaybackState
import section.FragmentArgs
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

open class ChannelInputController(
    val tvHost: TvControllerFragment,
    val uiInterface: UiFragmentNavigator
) : ChannelInputListener {

    /**
     * Digits typed so far; every outcome of tuneToChannel in this class resets it to empty.
     */
    var channelNumber = ""
    /**
     * Receives the whole accumulated number after each digit; debounce lets only the last value
     * through.
     */
    val channelNumberSubject = PublishSubject.create<String>()
    /**
     * The single live debounced subscription, replaced on each accepted digit.
     */
    var searchSubscription: Disposable? = null
    /**
     * Toast echoing the typed digits, cancelled before a new one is shown.
     */
    var toast: Toast? = null

    /**
     * Clears the back stack, pushes the "catch_up" profile fragment and returns true.
     */
    override fun openCatchUp(): Boolean {
        val ui = uiInterface ?: return false
        ui.clearBackStackAndHide()
        ui.pushUiFragment(BaseProfileFragment.newInstance("catch_up"), true)
        return true
    }

    /**
     * A playing live session is resumed in place by seeking to its current position and calling
     * play; with no live session, PlaybackHelper loads the fallback channel instead.
     */
    fun openHomeOrLive() {
        Logger2.getInstance().debug(TAG, "Opening home screen")

        val playbackController = PlaybackController.getInstance()
        val playerSession = playbackController.session
        val currentSession = playerSession?.currentSession
        if (currentSession != null
            && currentSession.mediaType == MediaConstants.MEDIA_TYPE.LIVE) {
            val controller = playerSession!!.mediaController.transportControls
            val position = MediaPlaybackUtil.getCurrentPlaybackPosition(playerSession)
            controller.seekTo(position)
            controller.play()
        } else {
            val contentPlaybackHelper = PlaybackHelper(uiInterface, tvHost)
            Logger2.getInstance().flush()
            contentPlaybackHelper.loadFallbackChannel(true)
        }
    }

    /**
     * Returns true only when the fragment left after the reset is a MainNavFragment, which then
     * receives a NAVIGATE action targeting HOME.
     */
    fun navigateHome(): Boolean {
        Logger2.getInstance().debug(TAG, "Opening home screen")

        val flowAction = FlowAction(
            FlowAction.ACTION.NAVIGATE.action, Collections.singletonList(FlowAction.TARGET.HOME.target)
        )
        // The reset runs before currentFragment is read, so the check sees the fragment on top
        // after the reset.
        uiInterface.resetAndShowUi()
        val currentFragment = uiInterface.currentFragment
        if (currentFragment is MainNavFragment) {
            currentFragment.onFlowAction(flowAction)
            return true
        }

        return false
    }

    override fun openNetworksSeries() {

        uiInterface.popToFirstFragment(true)


        uiInterface.hideUi()

        //construct content section object
        val args = FragmentArgs().apply {
            // The section title is read from the client dictionary by resource id.
            contentSection = ContentSection(
                AppManager.appDependencies.clientDictionary.getString(2132018230), "networks_series", "app:",
                Collections.emptyList<Any>(), "logo_horizontal"
            )
        }

        uiInterface.pushUiFragment(args,true)

    }

    override fun openProgramGuide() {
        // Check if we're on the LiveCatchupFragment
        val isProgramGuideOpen = AppManager.profileManager.isLiteUXMode() && (uiInterface.currentFragment is LiveCatchupFragment)
        
        if (isProgramGuideOpen) {
            Logger2.getInstance().debug(TAG, "Hospitality Mode! Program guide is already open, dismiss it.")
            uiInterface.popFragment(true)
        } else {
            Logger2.getInstance().debug(TAG, "Opening program guide")
            uiInterface.clearBackStackAndHide()
            uiInterface.pushUiFragment(BaseProfileFragment.newInstance("live"), true)
        }
    }

    /**
     * Open search.
     */
    fun openSearch() {
        Logger2.getInstance().debug(TAG, "Opening search screen")
        uiInterface.popToFirstFragment(true)
        uiInterface.showSearch(null)
    }

    override fun onDigitEntered(digit: Int) {
        if (!FeatureFlags.isDirectChannelEntryEnabled()) { // Direct channel entry feature flag
            return
        }

        // We don't open direct channel entry for multi-view
        val ui = uiInterface ?: return
        // Digits typed while MultiViewFragment is shown are ignored.
        if (ui.currentFragment is MultiViewFragment) {
            return
        }
        val digitStr = digit.toString()
        val numberLimit = AppManager.appDependencies.channelLineup.maxChannelNumberLength
        val newChannelNumber = channelNumber + digitStr
        // Digits past the lineup's limit are dropped. For example, with a limit of 4 and "1234"
        // typed, a fifth digit only cancels the toast; the pending debounce still tunes to "1234".
        if (newChannelNumber.length <= 0 || newChannelNumber.length > numberLimit) {
            toast?.cancel()
            return
        }

        channelNumber += digitStr

        // Disposing the previous subscription discards its pending debounce timer, so only the
        // newest number can tune.
        searchSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        // The emitted number is passed both as the lookup number and as the display text.
        searchSubscription = channelNumberSubject
            .debounce(DirectChannelEntryDebounceDuration.toLong(), TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { channelNum -> tuneToChannel(channelNum, channelNum) }

        toast?.cancel()
        toast = ToastHelper.showToast(
            uiInterface.activity, channelNumber,
            ToastHelper.Duration.LONG
        )
        // This emission comes after the new subscribe because a PublishSubject does not replay
        // values to late subscribers.
        channelNumberSubject.onNext(channelNumber)
    }

    /**
     * Returns false when the flag is off or the typed length is out of range. Otherwise it cancels
     * the pending debounce so the same number is not tuned a second time, then tunes at once.
     */
    fun submitChannelNumber(): Boolean {
        if (!FeatureFlags.isDirectChannelEntryEnabled()) {
            return false
        }
        val numberLimit = AppManager.appDependencies.channelLineup.maxChannelNumberLength
        val newChannelNumber = channelNumber
        if (newChannelNumber.length <= 0 || newChannelNumber.length > numberLimit) {
            return false
        }

        searchSubscription?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        tuneToChannel(channelNumber, channelNumber)
        return true
    }

    /**
     * Tunes to the channel with the entered number, or shows an error toast.
     */
    fun tuneToChannel(channelNumber: String, channelText: String) {

        var number = channelNumber
        // With an empty number the lineup scan is skipped and number becomes "0" for findChannel.
        val numericing: Boolean = StringUtils.isNotEmpty(number)

        var channel: Channel? = null
        if (numericing) {
            val main = AppManager.appDependencies.channelLineup
            val channelNum: Long = number.toLong()
            // Picks the first channel, in lineup order, whose number matches and whose content
            // ContentFilter allows.
            synchronized(main.lock) {
                // First channel with this number whose content passes the filter
                for (candidate in main.channels) {
                    val content = ContentDataMapper.fromChannel(candidate)
                    if (candidate.number == channelNum && ContentFilter.isAllowed(content)) {
                        channel = candidate
                        break
                    }
                }
            }
        } else {
            number = "0"
        }

        // Live unless the program guide is showing
        val currentFragment = uiInterface?.currentFragment
        // isLive is false only when LiveCatchupFragment is on top and its guide is visible.
        val isLive = if (currentFragment is LiveCatchupFragment) {
            !currentFragment.guideFragment.isVisible
        } else {
            true
        }

        val errorMessage: Int = errorResIdFor(channel)
        // The exact match is used only when errorResIdFor returns -1; in live mode it must also
        // pass EpgUtils.isPlayable.
        var useFallbackChannel = (errorMessage == -1)
        if (isLive) {
            useFallbackChannel = useFallbackChannel && EpgUtils.isPlayable(channel)
        }

        if (useFallbackChannel) {
            Logger2.getInstance().flush()
            this.channelNumber = ""
            tuneToProgram(channel)
        } else {
            toast?.cancel()
            val channelLineUp = AppManager.appDependencies.channelLineup
            // Without a usable exact match, findChannel chooses a channel from the number and
            // isLive. The toast text is formatted with channelText and the {CHANNEL_NUMBER}
            // placeholder.
            val chn = channelLineUp.findChannel(number.toLong(), isLive)
            if (chn != null) {
                val message = AppManager.appDependencies.clientDictionary.getFormattedString(
                    2132017430,
                    ImmutableMap.of(
                        channelText,
                        "{CHANNEL_NUMBER}"
                    )
                )
                ToastHelper.show(uiInterface.activity, message)
                Logger2.getInstance().flush()
                this.channelNumber = ""
                tuneToProgram(chn)
            } else {
                showInvalidChannel(errorMessage)
            }
        }
    }

    /**
     * A null channel, or one whose non-empty media class appears in the "linear_ott_media_class"
     * config array, is not tuned.
     */
    open fun tuneToProgram(program: Channel?) {
        if (program == null) {
            return
        }
        // If program is blacklisted, then bail.
        val mediaClass = program.mediaClass
        if (StringUtils.isNotEmpty(mediaClass)) {
            val blackList = AppManager.appDependencies.clientConfig.getJsonArray("linear_ott_media_class")
            for (i in 0 until blackList.length()) {
                if (blackList.optString(i) == mediaClass) {
                    return
                }
            }
        }
        // The back stack is cleared and the UI hidden before playback starts.
        uiInterface!!.clearBackStackAndHide()

        tvHost.spareFlag = true

        val content =
            ContentDataMapper.fromChannel(program)

        // Clears any channel still pending on the current fragment's channelChangeHelper so it
        // does not compete with this tune.
        uiInterface.currentFragment?.channelChangeHelper?.pendingChannel = null

        // Playback starts from a ContentPlaybackState whose paused field is set to true.
        PlaybackHelper(uiInterface, tvHost).startPlayback(
            ContentPlaybackState(content).apply {
                paused = true
            }
        )
    }

    /**
     * Opens the fragment for the content that is currently playing.
     */
    fun playCurrentContent(): Boolean {
        // Returns false when there is no current source content. Otherwise it pops the top
        // fragment, builds a fragment for the content, pops once more if a DetailsFragment is now
        // on top, and pushes the new fragment immediately.
        val uiInterface = uiInterface ?: return false
        val currentSource = PlaybackController.getInstance().getCurrentSource()
        val contentData = if (currentSource != null) currentSource.content else null
        if (contentData != null) {
            uiInterface.popFragment(true)
            val fragment = uiInterface.createFragment(contentData, null)
            uiInterface.currentFragment?.let {
                if (it is DetailsFragment) {
                    uiInterface.popFragment(true)
                }
            }
            uiInterface.pushFragmentImmediately(fragment)
            return true
        }
        return false
    }

    // -1 when a channel was found, otherwise the error string resource
    open fun errorResIdFor(channel: Channel?): Int {
        // Returns -1 as a "found" sentinel; subclasses may override it to supply other error ids.
        return if (channel != null) -1 else 2132017427
    }

    /**
     * Shows the error string for the id and clears channelNumber so the next digit starts a new
     * number.
     */
    open fun showInvalidChannel(errorResId: Int) {
        ToastHelper.show(
            uiInterface.activity,
            AppManager.appDependencies.clientDictionary.getString(errorResId)
        )
        this.channelNumber = ""
    }

    companion object {
        private const val TAG = "a"

        /**
         * Milliseconds of silence after the last digit before auto-tuning.
         */
        private const val DirectChannelEntryDebounceDuration: Int = 2500
    }
}
