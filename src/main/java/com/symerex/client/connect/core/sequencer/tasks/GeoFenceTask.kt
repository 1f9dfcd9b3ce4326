/*
 * Startup step that asks the geo-fence REST service whether the user may proceed. execute
 * subscribes to the service call and completes the task on success. A 403 shows a blocking,
 * non-cancelable error dialog whose action calls execute again. isCompleted returns true when a
 * feature flag, the disable_geo_fence_check config value or the platform manager shows that no
 * geo-fence applies.
 */
package com.symerex.client.connect.core.sequencer.tasks

import app.loginalert.ErrorListener
import android.annotation.SuppressLint
import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.LocationEvent
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.GeoFenceServiceApi
import app.connect.factories.AppDependencies
import app.debug.keys.StringKeyLogger
import retrofit2.HttpException

class GeoFenceTask(context: Context, val clientConfig: ClientConfig) : SequencerTask(context) {

    val tag: String = GeoFenceTask::class.java.simpleName

    @SuppressLint("CheckResult")
    override fun execute() {
        val geoFenced = AppManager.appDependencies.restConnector()
                .getNewService(GeoFenceServiceApi::class.java).isGeoFenced()
        // The second callback receives the failure. Only an HTTP 403 blocks the user; any other
        // error completes the task so startup carries on.
        geoFenced
                .subscribe({ taskComplete() }, { error ->
                    Logger2.getInstance().eventContext.setLocationInfo("no")
                    Logger2.getInstance().logEvent(LocationEvent())
                    Logger2.getInstance().errorFormatted(tag, "GeoFence Error: $error")

                    if (error is HttpException && error.code() == 403) {
                        Logger2.getInstance().error(tag, "User is outside the GeoFence")

                        val exception = SimpleException(ErrorType.GEO_LOCATION_ERROR)
                        val builder = ErrorListener.Builder(exception)
                        builder.blocking = true
                        builder.cancelable = false
                        builder.messageResId = 2132017442
                        builder.throwable = exception
                        builder.closeOnDismiss = true
                        // The retry issues a fresh request through a new subscription. If the
                        // service still answers 403, the same dialog is shown again, so the user
                        // stays blocked until the check passes.
                        builder.onAction = { execute() }
                        builder.show()
                    } else {
                        taskComplete()
                    }
                })
    }

    override fun isCompleted(): Boolean {
        StringKeyLogger.checkStoredKey(2132018636)
        // The checks stop at the first true: feature flag, then config override, then the
        // platform's isGeoFenced. This returns false only when all three say a fence applies, and
        // that is the only case that needs execute.
        var result = FeatureFlags.isGeoFenceDisabled()
        if (!result) {
            if (clientConfig.getBoolean("disable_geo_fence_check")) {
                result = true
            } else if (!AppManager.appDependencies.platformManager.isGeoFenced) {
                result = true
            }
        }

        return result
    }
}
