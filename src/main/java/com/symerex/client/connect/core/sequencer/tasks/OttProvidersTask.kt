/*
 * Startup step that loads the list of OTT app providers on an IO thread and also starts fetching
 * their playback instructions. When the lineup id contains "bte2", the task completes only once
 * the provider fetch finishes or fails. Otherwise it completes straight away without waiting.
 * isCompleted reads the provider's providersLoaded flag.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.ott.fetchProviders
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import app.content.util.LineupUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

class OttProvidersTask(context: Context, val ottAppProvider: OttAppProvider) : SequencerTask(context) {
    /**
     * The match is case-sensitive, so "BTE2" does not count. The value is computed once, when the
     * task is built, and is not re-read on later runs.
     */
    val bte2Enabled = LineupUtils.getLineupId().contains("bte2", ignoreCase = false)

    @SuppressLint("CheckResult")
    override fun execute() {
        val provider = ottAppProvider
        Logger2.getInstance().debug("OttAppProvider", "Load Providers list")
        val coreServices = AppManager.appDependencies.restConnector().coreServices
        // The fetch is deferred, so fetchProviders is not called until subscription. The loaded
        // list is not passed on: map only triggers onProvidersLoaded, and an error at any stage
        // still ends in taskComplete.
        Single.defer { provider.fetchProviders(coreServices) }
                .subscribeOn(Schedulers.io())
                .map { provider.onProvidersLoaded() }
                .subscribe({ taskComplete() }, { taskComplete() })
        // The providers' apps' playback instructions load beside them (OTTDeeplinkHandler.intentsByProvider);
        // a failed load falls back to the app's own copy.
        AppManager.appDependencies.ottDeeplinkHandler.fetchPlaybackInstructions()
                .subscribe({}, { Logger2.getInstance().error("OttAppProvider", "Playback instructions not loaded: " + it.message) })
        if (!bte2Enabled) {
            taskComplete()
        }
    }

    override fun isCompleted(): Boolean {
        return ottAppProvider.providersLoaded
    }
}
