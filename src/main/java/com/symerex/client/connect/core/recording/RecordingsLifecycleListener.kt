package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.lifecycle.AppLifecycleListener
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginStatus

class RecordingsLifecycleListener(private val handler: RecordingsRefreshPolicyHandler) :
    AppLifecycleListener {

    /**
     * Subscriptions and loaders are stopped only for logged-in users. The lifecycle state below is
     * recorded for every user, so the next foreground compares against it.
     */
    override fun onBackground(restored: Boolean) {
        // For the logged in users, we do the following..
        if (handler.loginController.loginStatus == LoginStatus.LoggedIn) {
            Logger2.getInstance().debug(TAG, "app backgrounded, pause recording loader")

            // Since app is in background, we can pause all active recording loader jobs and clear
            // any active subscribers.
            handler.recordingsSubscription?.dispose()
            handler.refreshObserver?.dispose()
            handler.recentsSyncSubscription?.dispose()
            // Loaders are paused only if they were started, which mirrors the resume in
            // onForeground.
            if (handler.recordingManager.isInitialized) {
                if (handler.recordingManager.isInitialized) {
                    handler.recordingManager.programSource.pause()
                }
                handler.recordingManager.scheduledEpisodeLoader.pause()
            }
            handler.pollingSubscription?.dispose()
        }
        // Also make sure to update the last recording lifecycle state so we can start refreshing
        // whenever we foreground the app from background.
        handler.lastLifecycleState = handler.lifecycle.currentState()
    }

    /**
     * The recordings subscription is renewed for every user. Disposing it first keeps the listener
     * from being registered twice.
     */
    override fun onForeground(background: Boolean, restart: Boolean) {
        // we need to cleanup and de-register any recordingsSubscription
        handler.recordingsSubscription?.dispose()
        // register/re-register with recordings listener.
        handler.recordingsSubscription = handler.recordingManager.changeSubject.subscribe(handler.recordingsListener)

        // For the logged in users, we do the following when app foregrounds
        if (handler.loginController.loginStatus == LoginStatus.LoggedIn) {
            /* If the last recorded lifecycle state is different from current lifecycle state, we
             * should refresh the recording projection as it may be stale and set the refreshPending
             * to true.
             */
            handler.refreshPending =
                handler.lifecycle.currentState() != handler.lastLifecycleState
            Logger2.getInstance().debug(
                TAG,
                "app foregrounded, resume recording loader"
            )
            // Any earlier series refresh job is disposed before a new one starts, so only one is
            // tracked in refreshObserver.
            handler.refreshObserver?.dispose()

            handler.refreshObserver = handler.recordingManager.refreshSeriesRecordings(null, true)
                .subscribe({ }, RecordingErrorLogger.UPDATE_ERROR)
            // Resume the loaders only if they were started.
            if (handler.recordingManager.isInitialized) {
                if (handler.recordingManager.isInitialized) {
                    handler.recordingManager.programSource.resume()
                }
                handler.recordingManager.scheduledEpisodeLoader.resume()
            }
            // Polling is disposed in onBackground, and this call starts it again on each
            // foreground.
            handler.startPolling()
        }
        // Also make sure to update the last recording lifecycle state so we can start refreshing
        // whenever we foreground the app from background.
        handler.lastLifecycleState = handler.lifecycle.currentState()
    }

    companion object {
        private const val TAG = "RecordingsRefreshPolicyHandler"
    }

}
