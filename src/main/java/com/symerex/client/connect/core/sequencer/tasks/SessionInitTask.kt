/*
 * Startup step that assembles the parameters media playback needs and then preloads per-media-type
 * templates. execute starts loading the advertising id on the main thread and makes sure a
 * process-wide session id exists. It gathers device, user, network and URL data into one
 * MediaInitParams shared by BasePlayer and the MediaUrlLoader. It then fires thumbnail template
 * requests for LIVE, VOD and RECORDING on an IO thread and reports completion right away.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.os.Build
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.LifecycleSessions
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.constants.MediaSessionType
import com.symerex.client.connect.core.media.constants.SupportedMediaType
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.AppInfo
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.DeviceInfo
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.HostUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.rest.CoreAPI
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.UserOptionsManager
import app.connect.factories.AppDependencies
import app.dispatch.ServiceProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import media.config.MediaInitParams
import app.playback3.BasePlayer
import app.media2.MediaUrlLoader

/**
 * Implements [SequencerTask] to build the media session parameters
 * and to preload the templates for each supported media type.
 */
class SessionInitTask(context: Context, val profileManager: ProfileManager,
                      val sharedPrefsManager: PreferencesManager, val urlManager: MediaUrlLoader,
                      val deviceInfo: DeviceInfo, val appInfo: AppInfo) : SequencerTask(context) {

    override fun execute() {
        val subscribedOn: Completable = Completable.fromAction { deviceInfo.loadAdvertisingId(context) }
                .subscribeOn(AndroidSchedulers.mainThread())
        // onErrorComplete drops any failure from loading the advertising id, and nothing below
        // waits for that load to finish.
        subscribedOn.onErrorComplete().subscribe()

        // This one list sets both the media types sent in MediaInitParams and the types for which
        // templates are fetched further down.
        val mediaTypes = ArrayList<SupportedMediaType>()
        mediaTypes.add(SupportedMediaType.LIVE)
        mediaTypes.add(SupportedMediaType.VOD)
        mediaTypes.add(SupportedMediaType.RECORDING)

        val restUrl = AppManager.restUrl
        val configUrl = AppManager.appDependencies.restUrlProvider.get()

        // Which client dictionary string becomes userId depends only on UserOptionsManager's
        // isDRMForced flag.
        val userId = if (UserOptionsManager.INSTANCE.isDRMForced) {
            AppManager.appDependencies.clientDictionary.getString(2132019009)
        } else {
            AppManager.appDependencies.clientDictionary.getString(2132017343)
        }

        // Session id: build field lengths modulo 10, followed by the current time in seconds
        if (AppManager.sessionId == null) {
            // Each of the 13 fields adds exactly one digit. For example, a BOARD of length 7 adds
            // "7" and a MODEL of length 12 adds "2". With currentTimeMillis at 1234567890, the id
            // is those 13 digits followed by 1234567.
            val buildDigits = "" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.CPU_ABI.length % 10 +
                    Build.DEVICE.length % 10 + Build.DISPLAY.length % 10 + Build.HOST.length % 10 +
                    Build.ID.length % 10 + Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 +
                    Build.PRODUCT.length % 10 + Build.TAGS.length % 10 + Build.TYPE.length % 10 +
                    Build.USER.length % 10
            // This runs only while sessionId is null, so later runs in the same process reuse the
            // id instead of making a new one.
            AppManager.sessionId = buildDigits + System.currentTimeMillis() / 1000L
        }

        val sessionId = AppManager.sessionId
        val extenderId = AppManager.getExtenderId()
        val carrier = HostUtils.getCarrier()
        val product = HostUtils.getProduct()
        val version = HostUtils.getVersion()
        val activeProfileId = profileManager.activeProfileId
        val accessNetworkType = profileManager.getExtendedProperty("access_network_type")
        val inHome = if (profileManager.isUserInHome) "in" else "out"
        val lmUrl = configUrl.drmLMServerURL31.toExternalForm()
        val rmUrl = restUrl.drmRMServerURL.toExternalForm()
        val secureHost = HostUtils.getSecureHost()
        val deviceId = ContextInfoProvider.getDeviceId(context)
        val appName = AppManager.APP_NAME
        val userAgent = ClientUtils.userAgent
        val clientId = DeviceInfo.getClientId()
        val osVersion = ContextInfoProvider.getOsVersion()
        val appVersion = appInfo.version
        val connectionType = NetworkUtil.get(context).connectionType.value
        val sessionType = MediaSessionType.MAIN.toString()
        val clientAppName = deviceInfo.clientAppName
        val deviceAppName = DeviceInfo.getAppName()
        val currentSessionId = LifecycleSessions.getInstance().currentSessionID
        // Fire TV devices get the advertising id type "afai", and every other device type gets
        // "adid".
        val adIdType = if (deviceInfo.getDeviceType() == DeviceType.FIRE_TV.name) "afai" else "adid"

        // The arguments are positional, so their order must match MediaInitParams' constructor
        // exactly. Swapping two strings would compile but send wrong values.
        val mediaInitParams = MediaInitParams(
                sessionId, extenderId, carrier, product, version,
                mediaTypes, activeProfileId, userId, accessNetworkType, inHome,
                lmUrl, rmUrl, secureHost, deviceId, appName,
                userAgent, clientId, osVersion, appVersion, connectionType,
                sessionType, clientAppName, deviceAppName, currentSessionId, adIdType)
        // The same instance goes to both the player and the URL loader, so both see identical
        // session data.
        BasePlayer.mediaInitParams = mediaInitParams
        urlManager.mediaInitParams = mediaInitParams

        val coreAPI = AppManager.appDependencies.restConnector().coreServices
        val appName2 = AppManager.getAppName()
        val appVersion2 = appInfo.version
        val appBuild = appInfo.build
        val osVersion2 = Build.VERSION.RELEASE
        val deviceModel = Build.MODEL
        var thumbnailListRequest: Observable<SupportedMediaType> = Observable.empty()
        // Thumbnail-list templates are requested only when the use_thumbnail_list config flag is
        // set. Otherwise that source stays empty, and the merge carries just the thumbnails
        // requests.
        if (AppManager.appDependencies.clientConfig.getBoolean("use_thumbnail_list")) {
            thumbnailListRequest = Observable.fromIterable(mediaTypes).flatMap(ThumbnailListMapper(this, coreAPI, appName2, appVersion2, appBuild, deviceModel, osVersion2))
        }

        val thumbnailRequest = Observable.fromIterable(mediaTypes).flatMap(ThumbnailsMapper(this, coreAPI, appName2, appVersion2, appBuild, deviceModel, osVersion2))

        // This subscribes without handlers. Because requestTemplate turns each failure into
        // completion, one bad response does not cancel the other requests.
        Observable.merge(thumbnailListRequest, thumbnailRequest)
                .subscribeOn(Schedulers.io())
                .subscribe()

        // This is called immediately, before any template request finishes, so later tasks cannot
        // count on the templates being stored yet.
        taskComplete()
    }

    companion object {
        @JvmStatic
        fun requestTemplate(sessionTask: SessionInitTask, templateName: String, coreAPI: CoreAPI, mediaType: SupportedMediaType, appName: String, appVersion: String, appBuild: String, deviceModel: String, osVersion: String): Completable {
            val template = coreAPI.getTemplate(mediaType.toString(), templateName, appName, appVersion, null, appBuild, deviceModel, osVersion, "android", "false", 0, null, "launch_sequence")
            // On success, a ServiceProvider bound to this task, the template name and the media
            // type receives the response. ignoreElement then drops the value, leaving only
            // completion.
            val storedTemplate = template.doOnSuccess { response ->
                ServiceProvider(sessionTask, templateName, mediaType, 0).accept(response)
            }
            // A failed request just completes, so one missing template does not fail the others.
            return storedTemplate.onErrorComplete().ignoreElement()
        }
    }

    /**
     * Always false, so this task never reports itself as already done.
     */
    override fun isCompleted(): Boolean {
        return false
    }
}
