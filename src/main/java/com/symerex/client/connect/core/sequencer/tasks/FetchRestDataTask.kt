/*
 * Runs the loader on an IO thread, swaps a fetch error for the fallback Single, then saves the
 * JSON and hands a ClientConfig built from it to AppDependencies. Any failure, in the chain or
 * while parsing, falls back to the injected config, and the step completes either way.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.annotation.SuppressLint
import android.content.Context
import app.dispatch.SwitchMapper
import com.google.gson.JsonParser
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import config.ClientConfigLoader
import config.ClientConfigLogTag
import config.ClientConfigSaver
import configfetch.ConfigRequest
import configsource.ConfigEndpoint
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * Loads the client config before login: fetched from the backend (`<rest url>/clientconfig`,
 * ClientConfigLoader's request kind) and saved for the next start (ClientConfigSaver); when the
 * fetch fails, the config saved last stands in (SwitchMapper's kind 11). The config goes to
 * AppDependencies; with neither, [clientConfig] stays.
 */
class FetchRestDataTask(context: Context, private val clientConfig: ClientConfig) : SequencerTask(context) {

    /**
     * Set only after some config, fetched or fallback, has been given to AppDependencies;
     * isCompleted reports it.
     */
    private var completed = false

    override fun isCompleted(): Boolean = completed

    @SuppressLint("CheckResult")
    override fun execute() {
        val endpoint = ConfigEndpoint(AppManager.appDependencies.restConnector().baseUrl() + "/clientconfig")
        // The cast to String turns a non-string result into an error inside the callable, so it
        // goes to onErrorResumeNext like a failed fetch.
        Single.fromCallable { ClientConfigLoader(null as ConfigRequest?, context).apply(endpoint) as String }
            .onErrorResumeNext { error -> SwitchMapper(context, 11).apply(error) as Single<String> }
            .subscribeOn(Schedulers.io())
            .subscribe({ json ->
                try {
                    // Malformed JSON throws here, before anything is saved or set, and lands in
                    // the catch below.
                    ClientConfigSaver(context).apply(JsonParser.parseString(json).asJsonObject)
                    AppManager.appDependencies.setClientConfig(ClientConfig(JSONObject(json)))
                } catch (e: Exception) {
                    Logger2.getInstance().warn(ClientConfigLogTag.TAG, "No client config: {}", e.message)
                    AppManager.appDependencies.setClientConfig(clientConfig)
                }
                // Reached after both the try and the catch, so this step never fails the sequence.
                completed = true
                taskComplete()
            }, { error ->
                Logger2.getInstance().warn(ClientConfigLogTag.TAG, "No client config: {}", error.message)
                AppManager.appDependencies.setClientConfig(clientConfig)
                completed = true
                taskComplete()
            })
    }
}
