/*
 * Implements RecordingSource as an inactive source. getRecording emits Result2.Empty, getUpdates
 * emits one update with empty existing and latest collections, start completes at once, getStatus
 * reports "not_started", and pause and resume do nothing. The four non-trivial methods repeat the
 * same guard, which logs a startup message only when the login status changed since the last log.
 */
package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.Result2
import com.symerex.client.rest.data.Recording
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Placeholder recording source that returns empty results and logs
 * when it is used before being initialized.
 */
class RecordingLoader : RecordingSource {

    companion object {
        /**
         * Last login status for which a not-initialized message was logged. It is shared with
         * NoOpRecordingStorage.checkInitialized, so a log from either class silences the other
         * until the status changes.
         */
        @JvmField
        var lastLoginStatus: LoginStatus? = null
    }

    override fun getRecording(programId: String): Single<Result2<Recording>> {
        val currentStatus: LoginStatus? = AppManager.getLoginController().loginStatus
        // Status A then A logs once; A then B logs twice; a null status logs on every call.
        if (!(lastLoginStatus != null && currentStatus == lastLoginStatus)) {
            lastLoginStatus = currentStatus
            ClientUtils.logStartupState("RecordingLoader not initialized.")
        }
        return Single.just<Result2<Recording>>(Result2.Empty)
    }

    override fun getUpdates(): Observable<SeriesRecordingUpdate> {
        val currentStatus: LoginStatus? = AppManager.getLoginController().loginStatus
        if (!(lastLoginStatus != null && currentStatus == lastLoginStatus)) {
            lastLoginStatus = currentStatus
            ClientUtils.logStartupState("RecordingLoader not initialized.")
        }
        // Subscribers receive exactly one empty update and then completion.
        return Observable.just(SeriesRecordingUpdate(emptyList(), emptyList()))
    }

    override fun start(): Completable {
        val currentStatus: LoginStatus? = AppManager.getLoginController().loginStatus
        if (!(lastLoginStatus != null && currentStatus == lastLoginStatus)) {
            lastLoginStatus = currentStatus
            ClientUtils.logStartupState("RecordingLoader not initialized.")
        }
        // Completes immediately, so callers waiting on start continue with nothing loaded.
        return Completable.complete()
    }

    override fun pause() {
        // Do nothing...
    }

    override fun resume() {
        // Do nothing...
    }

    override fun getStatus(): String {
        val currentStatus: LoginStatus? = AppManager.getLoginController().loginStatus
        if (!(lastLoginStatus != null && currentStatus == lastLoginStatus)) {
            lastLoginStatus = currentStatus
            ClientUtils.logStartupState("RecordingLoader not initialized.")
        }
        return "not_started"
    }
}
