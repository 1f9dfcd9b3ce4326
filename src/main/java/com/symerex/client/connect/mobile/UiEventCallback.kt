/*
 * Forwards UI callbacks to `target`, cast to the type each one needs. `onStatusChanged`, `onShow`,
 * `onError` and `subscribe` ignore `caseId`. `accept` picks its handler by `caseId`, and every id
 * other than 2, 3 and 4 clears the playback session's program data. A target that does not match
 * its callback throws ClassCastException when the callback fires.
 */
package com.symerex.client.connect.mobile

import app.loginalert.AlertConfigs.AlertConfigImpl
import app.loginalert.ErrorListener
import app.loginalert.LoginAlertController
import app.loginalert.MobiAlertDialog
import com.symerex.client.connect.core.recording.RecordingStatusCallback
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.mobile.recordings.screens.SavedRecordingFragment
import com.symerex.client.connect.tv.ContentNavigator
import com.symerex.client.connect.tv.LoginStateMonitor
import com.symerex.client.connect.tv.LoginStatusChangeController
import profile.Listener
import profile.ProfileController
import harmonic.playback.HarmonicPlaybackSession

/**
 * @class UiEventCallback
 * @brief Forwards UI events that are not tied to content changes to [target].
 * Where one callback serves several targets, [caseId] selects the handler.
 *
 */
class UiEventCallback(@JvmField val target: Any, @JvmField val caseId: Int)
    : ErrorListener.Callback,
        RecordingStatusCallback,
        io.reactivex.rxjava3.functions.Consumer<Any>,
        AlertConfigImpl.OnShowListener,
        io.reactivex.rxjava3.core.ObservableOnSubscribe<Any> {
    /**
     * Refreshes the view model only when p2 is true; q and playbackState are not read.
     */
    override fun onStatusChanged(q: Int, playbackState: String?, p2: Boolean) {
        (target as SavedRecordingFragment).run {
            if (p2) {
                viewModel.refresh()
            }
        }
    }

    override fun onShow(q: MobiAlertDialog?) {
        (target as LoginAlertController).run { isConfirmDialogShown = true }
    }

    /**
     * Finds the fragment at the index of tabToLaunch in tabTags. An absent tag gives -1, which
     * finds no fragment, so nothing happens. A fragment that was disabled is only re-enabled. An
     * already enabled one flips mVisibleTabInvalidated and smoothly scrolls the pager to
     * contentIndex.
     */
    override fun onError(errorType: ErrorType) {
        (target as MainActivity).run {
            val tabs = tabMgr
            val fragment = tabs.fragments.getOrDefault(tabs.tabTags.indexOf(tabToLaunch), null) as TabFragment?
            if (fragment != null) {
                val isTabDisabled = fragment.disabled
                fragment.disabled = false
                if (!isTabDisabled) {
                    mVisibleTabInvalidated = !mVisibleTabInvalidated
                    contentViewPager!!.setCurrentItem(contentIndex, true)
                }
            }
        }
    }

    /**
     * Starts a login attempt; login results reach the Observable through the Listener that wraps
     * the emitter.
     */
    override fun subscribe(emitter: io.reactivex.rxjava3.core.ObservableEmitter<Any>) {
        (target as ProfileController).run {
            val listener = Listener(emitter)
            auth.tryToLogin(listener)
        }
    }

    override fun accept(cancel: Any) {
        when (caseId) {
            2 -> (target as LoginStatusChangeController).run {
                setupLoginStateChangeEmitter(false)
            }
            // Copies whether the auth session is currently logged in into the subscription's
            // parent.
            3 -> (target as LoginStateMonitor.Subscription).parent.run {
                isLoginStateFromAnotherActivity = auth.session.isLoggedIn()
            }
            4 -> (target as ContentNavigator).run {
                notifyObservers()
            }
            else -> (target as HarmonicPlaybackSession).run {
                programData = null
                currentEpgEntry = null
            }
        }
    }
}
