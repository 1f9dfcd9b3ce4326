package com.symerex.client.connect.core.log.event.context

import android.content.Context
import android.provider.Settings
import app.dispatch.ResultCallable
import app.dispatch.SwitchCallback
import app.dispatch2.ListenerAdapter
import app.playback.MultiTaskCallback
import app.tasks3.ContentCallable
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.DeviceType
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Callable

/**
 * The device context of the logged events. On creation it reads the advertising id in the
 * background into [deviceInfo]: on Fire TV from the system settings ([create]), elsewhere from
 * Google Play services ([from]).
 */
class EventContext(context: Context) {

    @JvmField
    val deviceInfo = DeviceInfo()

    init {
        val appContext = context.applicationContext
        if (AppManager.getDeviceType() === DeviceType.FIRE_TV) {
            Single.fromCallable(ResultCallable(appContext, 1) as Callable<Any>)
                .subscribeOn(Schedulers.io())
                .subscribe(SwitchCallback(deviceInfo, 20), ListenerAdapter(2, this, deviceInfo))
        } else {
            Single.fromCallable(ContentCallable(appContext, ContentCallable.TYPE_CONTEXT) as Callable<Any>)
                .subscribeOn(Schedulers.io())
                .subscribe(SwitchCallback(deviceInfo, 20), MultiTaskCallback(3, this, deviceInfo))
        }
    }

    companion object {
        private const val TAG = "EventContext"

        /**
         * The advertising id of a Fire TV, as its system settings hold it; throws when the
         * limit-ad-tracking setting is missing.
         */
        @JvmStatic
        @Throws(Settings.SettingNotFoundException::class)
        fun create(context: Context): AdvertisingIdClient.Info {
            val resolver = context.contentResolver
            val limitAdTracking = Settings.Secure.getInt(resolver, "limit_ad_tracking") != 0
            return AdvertisingIdClient.Info(Settings.Secure.getString(resolver, "advertising_id"), limitAdTracking)
        }

        /** The advertising id from Google Play services; blocks, so it is called off the main thread. */
        @JvmStatic
        fun from(context: Context): AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context)

        /** Keeps the advertising id read into [deviceInfo]. */
        @JvmStatic
        fun applyAdvertisingInfo(deviceInfo: DeviceInfo, info: AdvertisingIdClient.Info) {
            deviceInfo.advertisingId = info.id
            deviceInfo.limitAdTracking = info.isLimitAdTrackingEnabled
        }

        /** The advertising id could not be read from Google Play services: the events go without. */
        @JvmStatic
        fun record(eventContext: EventContext, deviceInfo: DeviceInfo, error: Throwable) {
            Logger2.getInstance().error(TAG, "Advertising id unavailable: ${error.message}")
            deviceInfo.advertisingId = null
        }

        /** The advertising id could not be read from the Fire TV settings: the events go without. */
        @JvmStatic
        fun onDeviceInfoError(eventContext: EventContext?, deviceInfo: DeviceInfo?, error: Throwable?) {
            Logger2.getInstance().error(TAG, "Fire TV advertising id unavailable: ${error?.message}")
            deviceInfo?.advertisingId = null
        }
    }
}
