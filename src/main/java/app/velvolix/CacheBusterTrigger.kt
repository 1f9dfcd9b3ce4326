/*
 * On each tick from its upstream, runs one cache-buster request: it gathers the device ID, app
 * version and ID, OS release and model, calls the core REST service, unwraps the reply and maps it
 * with owner and position. Errors go to MultiCallback kind 0, which logs them under a CB error
 * code.
 */
package app.velvolix

import android.content.Context
import android.os.Build

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.CoreAPI
import com.symerex.client.util.ContextInfoProvider
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer

class CacheBusterTrigger<T>(@JvmField val owner: CacheBusterHandler, @JvmField val position: Int) :
    Consumer<Any> {

    override fun accept(o: Any) {
        (o as Number).toLong()
        val owner = this.owner
        val context: Context = AppManager.context
        val coreServices: CoreAPI = AppManager.appDependencies.restConnector().coreServices
        val appId = AppManager.getAppId()
        val deviceId = ContextInfoProvider.getDeviceId(context)
        val osVersion = Build.VERSION.RELEASE
        val model = Build.MODEL
        val response = coreServices.getCacheBusterResponse(
            deviceId,
            AppManager.getAppVersion().toString(),
            appId,
            osVersion,
            "android",
            model
        ).flatMap(CacheBusterResponseUnwrapper.INSTANCE)
        // If the reply completes without items, a single false still reaches the success consumer.
        response.map(CacheBusterResultMapper(owner, position))
            .switchIfEmpty(Observable.just(false))
            .subscribe(MultiConsumer(owner, 0), MultiCallback(owner, 0))
    }
}
