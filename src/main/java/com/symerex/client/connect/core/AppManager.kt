package com.symerex.client.connect.core

import app.authorization.PlaybackAuthorizer
import app.tasks.MultiTypeTask
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import app.connect.factories.AppDependencies
import com.symerex.client.connect.tv.android.WatchNextSyncer
import app.guide.NetworkRepository
import com.symerex.client.auth.AuthController
import app.connect.factories.NetworkModule
import com.symerex.client.connect.core.branding.BrandingProvider
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.ott.OTTDeeplinkHandler
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.epg.EpgRepository
import com.symerex.client.connect.core.util.AppInfo
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.mediaengine.MediaUrlProvider
import com.symerex.client.rest.MobiRestSettings
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.NetworkUtil
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.vending.ProfileEntitlements
import localization.ClientDictionary
import location.IpLocationManager
import user.UserInfo
import repository.DataLayer

/**
 * The app-wide hub that screens and tasks reach the app's shared objects through.
 */
object AppManager {
    /**
     * Follows the activities and holds the startup sequence. The Application registers it for
     * activity lifecycle callbacks.
     */
    @JvmField
    val lifecycle = AppLifecycle()

    /** The application context; the Application sets it before any activity starts. */
    @get:JvmName("applicationContext")
    @set:JvmName("setApplicationContext")
    lateinit var context: Context

    /** The operator's branding (splash and background images); read from the app's files when asked. */
    @JvmField
    val brandingProvider = BrandingProvider()

    /** The locale the app's texts and requests follow. */
    @JvmField
    val localeManager = LocaleManager()

    /** The device's feature state (accessibility). */
    @JvmField
    val features = Features()

    /** The app's run-time state as the TV player reads it (its getFeatures()): this hub itself. */
    @JvmField
    val runtime = this

    /** The device's feature state: [features] under the getter the TV player calls. */
    fun getFeatures(): Features = features

    /** The app's data services by kind ([AppDataSources]); Java reads them as AppManager.dataSources. */
    @JvmField
    val dataSources = AppDataSources

    /** Small helpers the screens share (toasts). */
    val helpers = AppHelpers()

    /** The client configuration's settings of how the screens behave. */
    val settings = AppSettings()

    /** The active profile's entitlement updates; the TV login sequence follows them. */
    val entitlements = ProfileEntitlements()

    /**
     * The kind of device the app runs on: a TV (one in television mode or with the leanback
     * feature) made by Amazon is FIRE_TV, any other TV ANDROID_TV, everything else MOBILE.
     */
    @JvmStatic
    fun getDeviceType(): DeviceType {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager?
        val isTelevision = uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        return when {
            !isTelevision -> DeviceType.MOBILE
            "Amazon".equals(Build.MANUFACTURER, ignoreCase = true) -> DeviceType.FIRE_TV
            else -> DeviceType.ANDROID_TV
        }
    }

    /** The form the app runs in: PHONE, TABLET, ANDROID_TV or FIRE_TV (whose own voice search leaves the app's search to text). */
    enum class AppMode { PHONE, TABLET, ANDROID_TV, FIRE_TV }

    @JvmStatic
    fun getAppMode(): AppMode = when (getDeviceType()) {
        DeviceType.FIRE_TV -> AppMode.FIRE_TV
        DeviceType.ANDROID_TV -> AppMode.ANDROID_TV
        else -> if (isTablet()) AppMode.TABLET else AppMode.PHONE
    }

    /** True on Android TV and Fire TV devices. */
    @JvmStatic
    fun isTv(): Boolean = getDeviceType() != DeviceType.MOBILE

    /**
     * Whether the audio track choice offers every sound type (surround too): on a TV, whose sound
     * goes out to the room's audio system. A phone offers the stereo tracks only.
     */
    @JvmStatic
    fun allowsAllAudioTypes(): Boolean = isTv()

    /** Whether video may play on a presentation (external) display: the build's flag. */
    fun isPresentationAllowed(): Boolean = FeatureFlagsHolder.instance.presentationAllowed

    /** True on phones and tablets. */
    @JvmStatic
    fun isMobileDevice(): Boolean = getDeviceType() == DeviceType.MOBILE

    /** True on a mobile device whose smallest screen width is at least 600dp. */
    @JvmStatic
    fun isTablet(): Boolean = isMobileDevice() && context.resources.configuration.smallestScreenWidthDp >= 600

    /** True on a mobile device that is not a tablet. */
    @JvmStatic
    fun isPhone(): Boolean = isMobileDevice() && !isTablet()

    /** The app's shared objects (client config, texts, profiles, login, guide DMA), one of each. */
    @JvmField
    val appDependencies = AppDependencies()

    /** The app's data layer: its repository (the guide's data and REST service, the dependencies) and image service. */
    @JvmField
    val dataLayer = DataLayer(appDependencies)

    /** The parental authorization of playback; a blocked content may play once the PIN is given. */
    val authorizer = PlaybackAuthorizer(true)

    /**
     * The process's timers and stored times (epoch ms) such as "app_created" and "device_uptime",
     * which the startup performance event reports.
     */
    @JvmField
    val appTimings = MultiTypeTask(0)

    /**
     * The device's public IP address as the IP service last gave it (the stream service's IP
     * check); "" while it is not known.
     */
    @JvmStatic
    fun getClientIp(): String = appDependencies.getNetworkModule().publicIpProvider.get().ip ?: ""

    /** The holder of the client configuration (its getConfig()), as the standby screen reads it: the app's dependencies. */
    @JvmField
    val configManager = appDependencies

    /** The holder of the client configuration (its getClientConfig()), as the inline player reads it: the app's dependencies. */
    @JvmField
    val configs = appDependencies

    /** The holder of the account's profiles (its getProfileManager()), as playback reads it: the app's dependencies. */
    @JvmField
    val accounts = appDependencies

    /** The app's services as the startup hands them on: its dependencies. */
    val services: app.core.AppServices get() = app.core.AppServices(appDependencies)

    /**
     * Builds the stream URLs players fetch (the media engine's URL provider), against the app's
     * backend: the REST settings, else the host the REST connector falls back to.
     */
    val mediaUrlProvider = MediaUrlProvider {
        appDependencies.carrierInfoProvider?.get() ?: java.net.URL(appDependencies.restConnector().baseUrl()).let { url ->
            MobiRestSettings(url.protocol, url.host, if (url.port == -1) url.defaultPort else url.port, null)
        }
    }

    /** The profiles of the account and the active one. */
    val profileManager: ProfileManager
        @JvmName("profileManager") get() = appDependencies.profileManager

    /** The signed-in account's credentials and tokens: the app's one AuthController. */
    val authManager: AuthController
        get() = appDependencies.authController

    /** The client configuration. */
    val clientConfig: ClientConfig
        @JvmName("clientConfig") get() = appDependencies.clientConfig

    /** The app's texts. */
    val clientDictionary: ClientDictionary
        @JvmName("clientDictionary") get() = appDependencies.clientDictionary

    /** The app's texts, as the guide screens read them with their placeholders filled in. */
    fun getTranslations(): ClientDictionary = clientDictionary

    /** Where the filtered live guide's programs come from: the guide's channels and listings. */
    fun getProgramSource(): EpgRepository = appDependencies.getEpgRepository()

    /** The client configuration the filtered live guide is loaded under. */
    fun getProgramConfig(): ClientConfig = clientConfig

    /** Whether the user is signed in, and the listeners told of it. */
    fun getLoginController(): LoginController = appDependencies.loginController

    /** The guide's DMA lineup state. */
    fun getEpgDmaManager(): EpgDmaManager = appDependencies.epgDmaManager

    /** Finds the user's market (DMA) from the device's IP address. */
    @JvmStatic
    fun getIpLocationManager(): IpLocationManager = appDependencies.ipLocationManager()

    /**
     * The viewer's watch list on the device: the Android TV Watch Next row, kept in step with the
     * recents of the app's personalization repository.
     */
    fun getWatchlistManager(): WatchNextSyncer = WatchNextSyncer(context, appDependencies.prefsModelProxy())

    /** Brings the watch list ([getWatchlistManager]) in step with the recents, off the main thread; a failure is logged. */
    fun sync() {
        getWatchlistManager().start()
    }

    /** The networks data source (cached by id), over the guide REST API; made on first use. */
    private val networkRepository: NetworkRepository by lazy { NetworkRepository(appDependencies.getRestApi()) }

    @JvmStatic
    fun dataSource(): NetworkRepository = networkRepository

    /** Whether the guide's lineup has been loaded into the EPG repository. */
    @JvmStatic
    fun isEpgReady(): Boolean = appDependencies.getEpgRepository().getChannels().isNotEmpty()

    /**
     * The media session id. SessionInitTask makes it once, from the build fields and the time,
     * when none exists yet; later runs keep it.
     */
    @JvmStatic
    var sessionId: String? = null

    private val deviceSession = DeviceSession()

    /** Whether the app runs without a network: the device is not connected now. */
    @JvmStatic
    fun isOfflineMode(): Boolean = !NetworkUtil.isConnected(context)

    /** The session the device holds with the backend (its token is the signed-in access token). */
    @JvmStatic
    fun getDeviceSession(): DeviceSession = deviceSession

    /**
     * Set once the app's init tasks (AppManagerTasks) have run; a task that only sets up a first
     * start (StartupTask) checks it.
     */
    @JvmStatic
    var initialized = false

    /** Whether the app's init tasks have run. */
    @JvmStatic
    fun isInitialized(): Boolean = initialized

    /** The installed app's version name and code. */
    @JvmStatic
    val appInfo: AppInfo by lazy { AppInfo(context) }

    /** The app's id as the backend knows it: its package name. */
    @JvmStatic
    fun getAppId(): String = context.packageName

    /** The installed app's version name. */
    @JvmStatic
    fun getAppVersion(): String = appInfo.version

    /** The app's current session id and language, as screen requests send them. */
    @JvmStatic
    fun getAppState(): AppState = AppState()

    /** This device's Android id, sent with recommendation requests. */
    @JvmStatic
    fun deviceId(): String = ContextInfoProvider.getDeviceId(context)

    /** The app's locale as a language tag ("en-US"), the key of per-locale client config values. */
    @JvmStatic
    fun getLocale(): String = localeManager.getLanguageTag()

    /** Makes the player's HTTP clients. */
    @JvmStatic
    fun getNetworkModule(): NetworkModule = appDependencies.networkModule

    /** The handler that opens OTT providers' apps through their deep links (ad tiles' "watch now"). */
    @JvmStatic
    fun getDeeplinkHandler(): OTTDeeplinkHandler = appDependencies.ottDeeplinkHandler

    /**
     * The headers the player's stream and license requests carry: this device's id and, once
     * there is one, the media session id.
     */
    @JvmStatic
    fun getPlaybackHeaders(): Map<String, String> {
        val headers = LinkedHashMap<String, String>()
        headers["x-symerex-device-id"] = deviceId()
        sessionId?.let { headers["x-symerex-session-id"] = it }
        return headers
    }

    /** The app's name as the media engine and the media URL template requests know it. */
    const val APP_NAME = "connect"

    /**
     * Whether the client dictionary (an override or the remote dictionary) gives the about screen's
     * title, the terms of service title, a text of its own in place of the bundled one.
     */
    @JvmStatic
    fun hasCustomTitle(): Boolean =
        clientDictionary.lookup(context.resources.getResourceEntryName(R.string.terms_of_service_title)) != null

    /**
     * Whether a deleted recording's refresh goes out as the blacked-out refresh
     * (REFRESH_ON_BLACKED_OUT_RECORDING_DELETED) in place of the plain REFRESH_UI; the client
     * configuration's switch, off when the configuration does not set it.
     */
    @JvmStatic
    fun useBlackoutRefresh(): Boolean = clientConfig.getBoolean("refresh_on_blacked_out_recording_deleted")

    /** Whether this is the TiVo-branded build (a build flag, like the others in FeatureFlagsHolder). */
    @JvmStatic
    fun isTivoApp(): Boolean = FeatureFlagsHolder.instance.isTivoApp

    /** The app's name in the user's language (the dictionary's app name text). */
    @JvmStatic
    fun getAppName(): String = clientDictionary.getString(2132017337)

    /**
     * The id of this client kind for the media engine (the device kind's name: MOBILE, ANDROID_TV or
     * FIRE_TV); one app install plays through one such client.
     */
    @JvmStatic
    fun getExtenderId(): String = getDeviceType().name

    /** Where the backend is, with the DRM license and rights servers it serves. */
    @JvmStatic
    private val requestUrlCache = app.network.query.RequestUrlCache()

    /** The store of request URLs that CsvParamInterceptor fills. */
    val cache: javax.inject.Provider<app.network.query.RequestUrlCache> = javax.inject.Provider { requestUrlCache }

    val restUrl: MobiRestSettings
        get() = appDependencies.restUrlProvider.get()

    /** The signed-in account and active profile as requests describe them (UserInfo.initialize fills it). */
    @JvmStatic
    val userInfo = UserInfo()
}
