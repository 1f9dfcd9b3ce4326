package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import javax.inject.Provider

/**
 * Stand-in for the attribution SDK's (AppsFlyer's) token step, which the registry doesn't serve:
 * the token comes from [tokenProvider] (AppDependencies hands out one without an SDK, so none),
 * and a token, when there is one, is broadcast as [ACTION_TOKEN]. The step always completes.
 */
class FetchAppsFlyerTokenTask(
    private val tokenProvider: Provider<String?>,
    private val broadcastManager: LocalBroadcastManager,
    context: Context
) : SequencerTask(context) {

    private var completed = false

    override fun isCompleted(): Boolean = completed

    override fun execute() {
        val token = tokenProvider.get()
        if (token != null) {
            broadcastManager.sendBroadcast(Intent(ACTION_TOKEN).putExtra("token", token))
        }
        completed = true
        taskComplete()
    }

    companion object {
        const val ACTION_TOKEN = "appsflyer_token"
    }
}
