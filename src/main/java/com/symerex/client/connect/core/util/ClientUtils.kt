/*
 * Answers small questions for the rest of the client, mostly by reading one switch, list or object
 * from the client configuration held by AppManager.appDependencies; others combine that config
 * with the active profile, feature flags, the recents store or vending state to decide about
 * content and channels. A few members change state: the networkDialogOpen flag, each profile's
 * last and previous channel ids stored through LocalProfileDataManager, and files under the app's
 * data directory. Several members build strings: the user agent, the device query string, the
 * media analytics id, display titles and the diagnostic text logged for startup failures. Most
 * members read AppManager.appDependencies without a null check, so it has to be set up first;
 * isTimeFormat24Hours and isChannelBlackedOut instead treat a missing one as a false or skipped
 * check.
 */
package com.symerex.client.connect.core.util

import app.loginalert.ErrorListener
import app.media2.PlaybackController
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dispatch.SortComparator
import app.connect.factories.AppDependencies
import app.debug.keys.StringKeyLogger
import language.LanguageProvider
import app.content.util.LineupUtils
import app.seekthumb.MediaSource
import app.personalization.RecentEntry
import tokens.SeriesKeepOptionsType
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.Constants
import com.symerex.client.connect.core.RecentsManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.rest.data.Profile
import com.symerex.client.connect.core.datasources.ContentDataHelper
import com.symerex.client.connect.core.epg.Channel
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.lifecycle.AppLifecycle2
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.LoginStatus
import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.media.audio.AudioTrackLabel
import com.symerex.client.connect.core.media.constants.MediaConstants
import com.symerex.client.connect.core.profile.LocalProfileData
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.recording.getRecordingsForContent
import com.symerex.client.connect.core.recording.seriesoptions.KeepAtMostOption
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.core.util.metadata.MetadataFormatter
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.rest.data.RecentsListItem
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.FeatureFlagsHolder
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtils
import com.symerex.client.vending.VendingManager
import java.io.File
import state.SessionState
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.MissingResourceException
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ClientUtils {

    /** Whether the no-network dialog is up; cleared when any of its buttons closes it. */
    @JvmStatic
    var networkDialogOpen: Boolean = false

    /**
     * Only clears the flag; closing the dialog itself is left to the caller.
     */
    @JvmStatic
    fun onNetworkDialogClosed() {
        networkDialogOpen = false
    }

    /**
     * Whether [data] is kept from [profile]: content restricted as such, or content whose rating
     * is not among the [allowedRatings] of the profile's parental settings (an empty list, or no
     * profile, leaves the rating unchecked).
     */
    @JvmStatic
    fun isRestricted(profile: Profile?, data: ContentData, allowedRatings: List<String>?): Boolean {
        // Content flagged as restricted is blocked before any rating check, even when there is no
        // profile and no allowed list.
        if (data.isRestricted()) {
            return true
        }
        val rating = data.rating
        // The rating check needs a profile, a non-empty allowed list and a non-empty rating.
        // Example: with allowed [G, PG], rating R and a profile, the result is true; with
        // allowedRatings null, the same content gives false.
        return profile != null && !allowedRatings.isNullOrEmpty() && !rating.isNullOrEmpty() && rating !in allowedRatings
    }

    /**
     * Whether a player error with this message is one the client configuration says to ignore:
     * its "ignored_player_errors" texts, one of which the message contains. Such an error is not
     * reported as a DAI failure and triggers no fallback.
     */
    @JvmStatic
    fun isIgnoredError(message: String?): Boolean {
        // A null or empty message is never ignored, and the config is not read in that case.
        if (message.isNullOrEmpty()) {
            return false
        }
        // The array is read from the config on every call; it is not cached here.
        val ignored = AppManager.appDependencies.getClientConfig().getJsonArray("ignored_player_errors")
        // optString turns a missing entry into "" and a non-string entry into its string form.
        // Empty texts are skipped because every message contains the empty string, which would
        // otherwise make any error count as ignored.
        return (0 until ignored.length()).any { i ->
            val text = ignored.optString(i)
            text.isNotEmpty() && message.contains(text)
        }
    }

    /**
     * The device's IPv4 address on its first active, non-loopback network interface; null when
     * there is none or the interfaces can't be read.
     */
    @JvmStatic
    fun getLocalIpAddress(): String? = try {
        // Interfaces are checked in enumeration order and only IPv4 addresses count, so a device
        // whose active interfaces carry only IPv6 addresses gets null.
        java.net.NetworkInterface.getNetworkInterfaces().toList()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is java.net.Inet4Address }
            ?.hostAddress
    } catch (e: java.net.SocketException) {
        null
    }
    fun getCarrierProductVersion(): String {
        // Every slash becomes a hyphen, so "1.2/3" reads "1.2-3". A NullPointerException anywhere
        // along the lookup chain gives an empty string instead.
        return try {
            AppManager.appDependencies.carrierInfoProvider.get().getCarrierProductVersion().replace("/", "-")
        } catch (e: NullPointerException) {
            ""
        }
    }

    @JvmStatic
    fun isTabletLayout(): Boolean {
        // Reads a boolean resource by its numeric id from the application context; the value comes
        // from whichever resource set the current device configuration selects.
        return AppManager.context.resources.getBoolean(2131034128)
    }

    fun isTimeFormat24Hours(): Boolean {
        val dependencies = AppManager.appDependencies
        // A missing AppDependencies gives false, which getTimeFormat turns into the 12-hour
        // pattern instead of failing.
        return dependencies != null && dependencies.getClientConfig().getBoolean("enable_time_format_24hrs")
    }

    /** The pattern that times are shown with: 24-hour when the config asks for it, else 12-hour. */
    @JvmStatic
    fun getTimeFormat(): String = if (isTimeFormat24Hours()) "HH:mm" else "h:mm a"

    fun hideKeyboard(view: View?) {
        // A null view, a missing input service or an inactive input method makes this do nothing.
        // The flags value 0 hides the keyboard with no extra conditions.
        if (view != null) {
            val inputManager = view.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputManager != null && inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0)
            }
        }
    }

    fun isSessionActive(): Boolean {
        return SessionState.active
    }

    @JvmStatic
    fun isAppFeatureEnabled(): Boolean {
        // Decided by the feature flag holder alone; the client config is not read.
        return FeatureFlagsHolder.flags.isChameleon
    }

    fun isAutoLoginEnabled(): Boolean {
        // Devices that are not mobile get false. On mobile, a PlaybackFlags value of true wins
        // over the config, while false or null falls back to "autologin_enabled".
        if (AppManager.isMobileDevice()) {
            return if (StringKeyLogger.PlaybackFlags.isEnabled() == true) {
                true
            } else {
                AppManager.appDependencies.getClientConfig().getBoolean("autologin_enabled")
            }
        }
        return false
    }

    val isWinterOlympicsActive: Boolean
        get() {
            val profileManager: ProfileManager = AppManager.appDependencies.getProfileManager()
            val config: ClientConfig = AppManager.appDependencies.getClientConfig()
            val pcdApiEnabled: Boolean = config.getBoolean("use_pcd_screen_api")
            // Outside the lite and Bte1 UX modes, and only with the PCD screen API on, is the
            // configured window checked at all.
            if (!profileManager.isLiteUXMode && !profileManager.isBte1UXMode && pcdApiEnabled) {
                val currentTime: Long = TimeUtils.getCurrentTimeSeconds()
                try {
                    val winterOlympicsMenu: JSONObject =
                        config.getJSONObject("winter_olympics_menu")
                    val startTime: Long = winterOlympicsMenu.getLong("start_time")
                    val endTime: Long = winterOlympicsMenu.getLong("end_time")
                    // The window is inclusive at both ends. Example: start 100, end 200 and
                    // current time 200 gives true, while 201 gives false. A missing menu object or
                    // missing times cause a JSONException, which is logged and gives false.
                    return currentTime in startTime..endTime
                } catch (e: JSONException) {
                    Logger2.getInstance().error("TAG", "Error parsing winter olympics config: {}", e)
                    return false
                }
            }
            return false
        }

    val winterOlympicsDeeplink: String
        get() {
            val config: ClientConfig = AppManager.appDependencies.getClientConfig()
            // Any JSONException, whether the menu object or its "deeplink" string is absent, is
            // logged and the getter returns "".
            try {
                val winterOlympicsMenuConfig: JSONObject =
                    config.getJSONObject("winter_olympics_menu")
                return winterOlympicsMenuConfig.getString("deeplink")
            } catch (e: JSONException) {
                Logger2.getInstance().error("TAG", "Error reading winter olympics deeplink: {}", e)
            }
            return ""
        }

    fun isPcdScreenApiEnabled(): Boolean {
        // The StringKeyLogger call runs before the read and its result is not used; only the
        // config flag decides.
        StringKeyLogger.checkStoredKey(2132018688)
        return AppManager.appDependencies.getClientConfig().getBoolean("use_pcd_screen_api")
    }

    fun isRecoverableDaiError(error: String?): Boolean {
        // A null error is never recoverable, and the config is not read.
        if (error == null) return false

        if (StringKeyLogger.ResourceCheck.getValue() == true) {
            StringKeyLogger.checkKey(2132018634)
        }
        val list: JSONArray =
            AppManager.appDependencies.getClientConfig().getJSONArray("dai_recoverable_error_msg_list")
        // The early return only saves the loop; an empty list would give false anyway.
        if (list.length() == 0) return false
        val length: Int = list.length()
        // Each entry is matched as a substring of the error, so an entry "timeout" matches
        // "segment timeout (408)". Empty entries are not skipped here, so an entry that reads as
        // "" matches every error.
        for (index in 0..<length) {
            if (error.contains(list.optString(index))) return true
        }
        return false
    }

    fun isChannelReference(ref: HashMap<*, *>): Boolean {
        // The value under "ref_types" is cast to String, so it has to be one. The test is a
        // substring match, so "channel,program" qualifies as well as "channel".
        return StringUtils.isNotEmptyMap(ref)
            && StringUtils.isNotEmpty(ref["ref_types"] as CharSequence?)
            && (ref["ref_types"] as String).contains("channel")
    }

    fun isHptEnabled(): Boolean {
        // Needs both the PCD screen API flag and "enable_hpt"; the PCD check runs first, so its
        // StringKeyLogger call happens on every call here.
        return isPcdScreenApiEnabled()
            && AppManager.appDependencies.getClientConfig().getBoolean("enable_hpt")
    }

    @JvmStatic
    fun isFavoritesModeAvailable(): Boolean {
        // All three must hold: a mobile device, the config switch, and a profile not in lite UX
        // mode. Evaluation stops at the first false.
        return AppManager.isMobileDevice()
            && AppManager.appDependencies.getClientConfig().getBoolean("favorites_mode_supported")
            && !AppManager.appDependencies.getProfileManager().isLiteUXMode
    }

    @JvmStatic
    fun supportsV52Api(): Boolean {
        // The "server_capabilities" config object is deserialized into ServerCapabilities on each
        // call; when it is absent, there is no support.
        val serverCapabilities: ServerCapabilities? =
            AppManager.appDependencies.getClientConfig()
                .getObject(ServerCapabilities::class.java, "server_capabilities")
        return (serverCapabilities != null
            && serverCapabilities.use_v5_2_api)
    }

    @JvmStatic
    fun supportsEnhancedRecommendations(): Boolean {
        // The same capability lookup as supportsV52Api, reading the enhanced recommendations
        // field.
        val serverCapabilities: ServerCapabilities? =
            AppManager.appDependencies.getClientConfig()
                .getObject(ServerCapabilities::class.java, "server_capabilities")
        return (serverCapabilities != null
            && serverCapabilities.enhanced_recommendations_support)
    }

    val isSoftDeleteEnabled: Boolean
        get() {
            // Soft delete needs server support for recording enhancements as well as its own flag.
            // supportsRecordingEnhancements runs twice per read, so its key check and config read
            // repeat.
            if (supportsRecordingEnhancements()) {
                StringKeyLogger.checkStoredKey(2132018657)
            }
            return supportsRecordingEnhancements()
                && AppManager.appDependencies.getClientConfig().getBoolean("enable_soft_delete")
        }

    val isUnityMigrationPending: Boolean
        get() = FeatureFlags.isUnityEnabled() && !AppManager.appDependencies.getProfileManager().isUnityMigrated

    fun isDndTaggingEnabled(): Boolean {
        // Gated like isSoftDeleteEnabled: server support for recording enhancements first, then
        // this feature's own config flag.
        if (supportsRecordingEnhancements()) {
            StringKeyLogger.checkStoredKey(2132018643)
        }
        return supportsRecordingEnhancements()
            && AppManager.appDependencies.getClientConfig().getBoolean("enable_dnd_tagging")
    }

    fun isRetaReportingEnabled(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("reta_reporting_enabled")
    }

    fun containsIgnoreCase(str: String?, strings: MutableList<String?>): Boolean {
        // This is a case-insensitive membership test. A null str matches a null entry, because
        // Kotlin's equals with ignoreCase treats two nulls as equal. An empty list gives false.
        for (checkString in strings) {
            if (checkString.equals(str, ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    fun supportsScheduledRecordingApi(): Boolean {
        StringKeyLogger.checkStringKey(2132018700)
        if (java.lang.Boolean.TRUE.equals(null)) {
            StringKeyLogger.checkStringKey(2132018655)
        }
        // Only this config flag decides the result; the StringKeyLogger calls above do not feed
        // into it.
        return AppManager.appDependencies.getClientConfig()
            .getBoolean("enable_scheduled_recording_api_support")
    }

    fun supportsSinglePassAuth(config: ClientConfig): Boolean {
        StringKeyLogger.checkStringKey(2132018709)
        // Reads "support_single_pass_auth" from the config passed in, not from AppManager.
        // isSinglePassAuthSupported further down reads a differently named key,
        // "single_pass_auth_enabled", so the two can answer differently.
        return config.getBoolean("support_single_pass_auth")
    }

    fun hasStringValue(key: String?): Boolean {
        val stringLookup = AppManager.appDependencies.getClientDictionary()
        // A null key is looked up as "". The result is true only when the dictionary returns a
        // non-empty text for the key.
        return StringUtils.isNotEmpty(stringLookup.lookup(key ?: ""))
    }

    @JvmStatic
    val isUserOutOfHome: Boolean
        get() {
            // This is the inverse of the profile manager's in-home flag. Each read writes a debug
            // log line, including the reads from buildDeviceQueryParams and
            // hasExternalLocalChannelsAccess.
            val isOutOfHome = !AppManager.appDependencies.getProfileManager().isUserInHome
            Logger2.getInstance().debug("i", "User out of home: {}", isOutOfHome)
            return isOutOfHome
        }

    fun supportsRecordingEnhancements(): Boolean {
        StringKeyLogger.checkStoredKey(2132018706)
        // Gates isSoftDeleteEnabled and isDndTaggingEnabled.
        return AppManager.appDependencies.getClientConfig()
            .getBoolean("server_supports_recording_enhancements_apis")
    }

    /**
     * Deletes every top-level entry of the app's data directory unless its name is preserved. Each
     * preserve entry is tried first as a case-insensitive exact name, then as a regular expression
     * that must match the whole name, so "shared_prefs" and "lib.*" both work. Only top-level
     * names are compared, so a preserved directory keeps everything inside it.
     */
    fun clearAppDataExcept(context: Context, preserveList: Array<out String>) {
        //we get cache dir which points to data/data/{package_name}/cache
        //we need data/data/{package_name}, so we get parent
        val cacheDir: File = context.cacheDir
        val dataDir = File(cacheDir.parent)
        if (dataDir.exists()) {
            // list() returns null when the directory can't be read; then nothing is deleted.
            val children: Array<out String>? = dataDir.list()
            if (children != null) {
                for (file in children) {
                    var bFound = false
                    for (s in preserveList) {
                        if (file.equals(s, ignoreCase = true)) {
                            Logger2.getInstance().debug(
                                "i",
                                "**************** skip file /data/data/APP_PACKAGE/{} from deleted ***************",
                                file
                            )
                            bFound = true
                            break
                        }
                        // Allow preserveList to contain actual regular expression
                        if (file.matches(s.toRegex())) {
                            Logger2.getInstance().debug(
                                "i",
                                "**************** skip file /data/data/APP_PACKAGE/{} from deleted ***************",
                                file
                            )
                            bFound = true
                            break
                        }
                    }
                    // The result of deleteRecursively is not checked; the info line is logged
                    // either way.
                    if (!bFound) {
                        val fDelete = File(dataDir, file)
                        deleteRecursively(fDelete)
                        Logger2.getInstance().info(
                            "i",
                            "**************** File /data/data/APP_PACKAGE/{} DELETED *******************",
                            file
                        )
                    }
                }
            }
        }
    }

    /**
     * Works depth-first, because File.delete removes only empty directories. It stops at the first
     * child that can't be deleted and returns false, leaving the remaining children and the
     * directory in place. An unreadable directory returns false before anything is deleted, and a
     * plain file is simply deleted.
     */
    fun deleteRecursively(file: File): Boolean {
        if (file.isDirectory()) {
            val children: Array<out String>? = file.list()
            if (children == null) return false
            for (child in children) {
                val success: Boolean = deleteRecursively(File(file, child))
                Logger2.getInstance().debug("i", "file deleted:{}", child)
                if (!success) return false
            }
        }
        return file.delete()
    }

    val buildVariantName: String
        get() {
            // The checks run in a fixed priority: Fire TV before managed, managed before Play
            // Store, and OEM as the fallback. A managed build on Fire TV therefore reports
            // FIRE_TV.
            if (AppManager.getDeviceType() === DeviceType.FIRE_TV) {
                return Constants.BuildVariant.FIRE_TV.getLabel()
            }
            if (FeatureFlagsHolder.flags.isManaged) {
                return Constants.BuildVariant.CHAMELEON.getLabel()
            }
            if (FeatureFlagsHolder.flags.isPlayStore) {
                return Constants.BuildVariant.PLAY_STORE.getLabel()
            }
            return Constants.BuildVariant.OEM.getLabel()
        }

    fun openPlayStore(activity: Activity, packageName: String) {
        // First tries the market scheme, which only an installed store app handles. If no activity
        // takes it, the web details page is offered to whatever handles web links. If that also
        // fails, the error is logged and nothing is shown.
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri.parse(
                        "market://details?id=" + packageName
                    )
                )
            )
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id=$packageName"
                        )
                    )
                )
            } catch (e1: ActivityNotFoundException) {
                Logger2.getInstance().error(
                    "Intent",
                    "No activity found to open Playstore for package $packageName Exception: $e1"
                )
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    fun getColorCompat(context: Context, id: Int): Int {
        // On API 23 and later the context theme is passed, so theme-dependent colour resources
        // resolve. Older versions use the call without a theme. @TargetApi only silences the lint
        // check for the newer call.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            context.resources.getColor(id, context.theme)
        } else {
            @Suppress("DEPRECATION")
            context.resources.getColor(id) //deprecated in API 23
        }
    }

    fun storeLastWatchedChannel(channel: Channel) {
        val activeProfileId: String? = AppManager.appDependencies.getProfileManager().getActiveProfileId()
        // Nothing is stored without an active profile id. When the profile has no saved local
        // data, nothing is stored either, but the debug line below is still written.
        if (StringUtils.isEmpty(activeProfileId)) {
            return
        }
        val localProfileDataManager =
            LocalProfileDataManager(AppManager.appDependencies.getPreferencesManager())
        val profileData: LocalProfileData? =
            localProfileDataManager.getProfileData(activeProfileId)
        if (profileData != null) {
            // Keep the replaced channel as the previous one when it differs from both
            if (StringUtils.isNotEmpty(profileData.last_channel_id) && profileData.last_channel_id != channel.channelId
            ) {
                // The previous id changes only when the stored last id differs from both the new
                // channel and the current previous id. Example: last A, previous B, new C gives
                // last C, previous A. Watching A again after A leaves previous B. Last A, previous
                // A, new C leaves previous A.
                if (profileData.last_channel_id != profileData.previous_channel_id) {
                    profileData.previous_channel_id = profileData.last_channel_id
                }
            }
            profileData.last_channel_id = channel.channelId
            profileData.addLastWatchedChannelId(profileData.last_channel_id)
            localProfileDataManager.saveProfileData(profileData)
            localProfileDataManager.commit()
        }
        Logger2.getInstance().debug(
            "i",
            "Stored last viewed (Channel {} - {}) to account id : {}",
            channel.channelNumber,
            channel.name,
            AppManager.appDependencies.getProfileManager().getActiveProfileAccountId()
        )
    }

    fun extractConfigKey(imageKey: String): String {
        // Trailing empty segments are dropped before the size check, so "config:" alone has one
        // segment and yields "".
        val segments = imageKey.split(":".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()

        // Example: "config:hero_window:large" gives "hero_window". Keys without the "config:"
        // prefix give "", as does "config::x", whose second segment is empty.
        return if (imageKey.startsWith("config:") && segments.size > 1) {
            val windowKey = segments[1]
            windowKey
        } else {
            ""
        }
    }

    /**
     * An error the app can't go on from, answered from its error dialog: the app restarts where the
     * feature flags ask for it (restartOnError); otherwise every activity finishes and the app
     * closes.
     */
    @JvmStatic
    fun handleError() {
        // FeatureFlagsHolder.instance has to be set, because the !! throws on null.
        if (FeatureFlagsHolder.instance!!.restartOnError) {
            AppManager.lifecycle.restartApp()
        } else {
            AppManager.lifecycle.activityStack.finishAll()
            sendCloseAppBroadcast()
        }
    }

    fun sendCloseAppBroadcast() {
        val intent = Intent("com.symerex.mobiconnect.CLOSE_APP")
        // A local broadcast reaches only receivers registered with LocalBroadcastManager in this
        // process for this action.
        LocalBroadcastManager.getInstance(AppManager.context).sendBroadcast(intent)
    }

    fun getAppVersionName(context: Context): String {
        var version = ""
        try {
            val pInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            version = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Logger2.getInstance().error("i", e.message)
        }
        // If the package lookup fails, the version stays "". trim with "<= ' '" strips control
        // characters at both ends as well as spaces.
        return version.trim { it <= ' ' }
    }

    val publicIp: String?
        get() = if (AppManager.appDependencies.getClientConfig().getBoolean("enable_public_ip_fetch_v2")) AppManager.appDependencies.networkModule.publicIpProvider.get().ip else null

    val isNotAndroidTv: Boolean
        get() {
            // A reference comparison with the enum constant: true for every device type except
            // ANDROID_TV, Fire TV included.
            return (AppManager.getDeviceType() !== DeviceType.ANDROID_TV)
        }

    /** Whether the request parameters name a lineup. */
    @JvmStatic
    fun hasLineup(params: Map<String, String>): Boolean = StringUtils.isNotEmpty(params["lineup"])

    /**
     * Whether the account is entitled to the channel: the channel's own offer or one of the offers
     * its guide record lists is among the account's entitled offers.
     */
    @JvmStatic
    fun isChannelSubscribed(channel: Channel): Boolean {
        val entitled = PreferenceUtils.getOfferIds()
        // Example: entitled [o1, o2] and a channel with offerId o3 whose guide offers are [o2]
        // gives true. With no channelData or no offers list, only the channel's own offerId
        // counts.
        return entitled.contains(channel.offerId) ||
            channel.channelData?.offers?.any { entitled.contains(it.offer_id) } == true
    }

    /** Whether the client configuration hides the watch progress of items ("hide_progress"). */
    @JvmStatic
    fun isProgressHidden(): Boolean =
        AppManager.appDependencies.getClientConfig().getBoolean("hide_progress")

    fun shouldShowUnsubscribedContent(): Boolean {
        // The value is read into a local before the StringKeyLogger call, so that call has no
        // bearing on what is returned.
        val show = AppManager.appDependencies.getClientConfig().getBoolean("show_unsubscribed_content")
        StringKeyLogger.checkStringKey(2132018707)
        return show
    }

    /**
     * Starts from the controller's metadata duration (0 when the key is absent) and returns it for
     * everything except ongoing recordings; the controller must have metadata. For an ongoing
     * recording, start and scheduled end come from the program data when there is any, else from
     * the recording. The recorded end time is used when it lies after the start. Seconds become
     * milliseconds by multiplying by 1000: start 1000 and recording_end_time 1600 give 600000,
     * while recording_end_time 0 and end 4600 give 3600000.
     */
    fun getMediaDurationMs(item: MediaSource?, controller: MediaControllerCompat): Int {
        val duration =
            controller.metadata.bundle.getLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0).toInt()
        if (item != null && item.mediaType === MediaConstants.MEDIA_TYPE.RECORDING) {
            val recording: Recording? = item.getRecording()
            val endTime: Long
            if (recording != null && "ongoing".equals(
                    recording.recording_status,
                    ignoreCase = true
                )
            ) {
                val programData: ProgramData? = item.getProgramData()
                val startTime =
                    if (programData != null) programData.start_time else recording.start_time
                endTime =
                    if (programData != null) programData.end_time else recording.end_time
                // We are here if we don't have actual EndTime of the recording yet.
                val actualEndTime: Long = recording.recording_end_time
                return if (actualEndTime > startTime) (actualEndTime - startTime).toInt() * 1000 else (endTime - startTime).toInt() * 1000
            } else {
                return duration
            }
        }
        return duration
    }

    fun showAuthErrorAlert(generator: MobiAuthErrorAlertGenerator, listener: ErrorListener.Callback?) {
        val builder = ErrorListener.Builder(ErrorType.AUTHENTICATION_ERROR)
        builder.title = generator.title
        builder.message = generator.message
        builder.setErrorCode(generator.code)
        // applyDefaults runs after the generator's title, message and code are set, and before the
        // listener is attached and the alert is shown.
        builder.applyDefaults()
        builder.errorListener = listener
        builder.show()
    }

    /**
     * Builds a recents entry from the content and the current position. Recordings use their
     * elapsed recording time from getRecordingElapsedTime, which grows while the recording runs;
     * other content uses its duration. An entry is marked completed at 95% or more: position 5700
     * against duration 6000 meets 5700.0 and counts, while 5699 does not. creation_time is the
     * current timestamp, which getPlaybackProgress compares to pick the newest entry.
     */
    fun buildRecentsItem(content: ContentData, position: Long): RecentsListItem {
        val item = RecentsListItem()
        item.ref_id = content.id
        item.ref_type = content.refType
        item.current_stream_position = java.lang.Long.toString(position)
        item.category = StringUtils.join(",", content.getCategories())
        item.creation_time = TimeUtils.getTimestamp()
        item.em_format = content.emFormat
        if (content.recording != null) {
            item.duration = getRecordingElapsedTime(content.recording).toString()
        } else {
            item.duration = content.duration.toString()
        }
        //Considering 95% of the total duration of a program as a mark for watched recent or not
        item.completed =
            java.lang.Long.parseLong(item.current_stream_position) >= (java.lang.Long.parseLong(
                item.duration
            ) * 0.95)
        item.lineup =
            if (StringUtils.isNotEmptyCollection(content.lineups) && !content.lineups.isEmpty()) content.lineups[0] else ""
        // series_id and shared_ref_id are set only when non-empty; otherwise they keep the value
        // RecentsListItem starts with.
        if (StringUtils.isNotEmpty(content.seriesId)) {
            item.series_id = content.seriesId
        }

        if (StringUtils.isNotEmpty(content.getSharedRefId())) {
            item.shared_ref_id = content.getSharedRefId()
        }
        return item
    }

    fun getLanguageLabel(content: ContentData): String? {
        // Language format: "EN • "
        val lang = MetadataFormatter.format(content, "{lang}")
        // When the formatter yields nothing the result is "", so it can be put in front of other
        // metadata without a check.
        return if (StringUtils.isNotEmpty(lang)) "$lang \u2022 " else ""
    }

    fun getLangCodeSuffix(content: ContentData): String? {
        // While showLangCode is off, "" is returned without formatting anything.
        if (!FeatureFlags.showLangCode) {
            return ""
        }
        val langCode = MetadataFormatter.format(content, " {lang_code}")
        // Language format: " EN"
        return if (StringUtils.isNotEmpty(langCode)) " $langCode" else ""
    }

    @JvmStatic
    fun getDisplayTitle(content: ContentData): String {
        // Prefers the display title, then the title, then "". The language code suffix is appended
        // in every case, so content with no title can come back as only the suffix.
        val programTitle = if (StringUtils.isNotEmpty(content.getDisplayTitle())) content.getDisplayTitle() else if (StringUtils.isNotEmpty(content.title)) content.title else ""
        return programTitle + getLangCodeSuffix(content)
    }

    fun getDefaultCountryCode(): String? {
        val localeManager = AppManager.localeManager
        // Uses the locale's three-letter ISO country. MissingResourceException, when no
        // three-letter code exists, and an empty result both fall back to the config's
        // "default_country".
        val defaultCountryCode: String = try {
            localeManager.getLocale().getISO3Country()
        } catch (e: MissingResourceException) {
            ""
        }
        return if (StringUtils.isEmpty(defaultCountryCode)) {
            AppManager.appDependencies.getClientConfig().getString("default_country")
        } else defaultCountryCode
    }

    @JvmStatic
    fun getLastViewedChannelId(): String? {
        val activeProfile = AppManager.appDependencies.getProfileManager().getActiveProfile()
        // Returns "" rather than null when there is no active profile or no saved data. The id is
        // the last_channel_id that storeLastWatchedChannel writes, looked up by profile_id.
        return if ((activeProfile == null)) "" else {
            val profileData: LocalProfileData? =
                LocalProfileDataManager(PreferencesManager.getInstance())
                    .getProfileData(activeProfile.profile_id)
            (if (profileData != null) profileData.last_channel_id else "")
        }
    }

    fun getCountryCode(): String? {
        // Uses the two-letter country from the locale. An empty one falls back to the client
        // dictionary's "default_locale_country", not the config, unlike getDefaultCountryCode.
        val countryCode: String = AppManager.localeManager.getLocale().getCountry()
        return if (StringUtils.isEmpty(countryCode)) {
            AppManager.appDependencies.getClientDictionary().getString("default_locale_country")
        } else countryCode
    }

    @JvmStatic
    fun getResumePosition(recentId: String?): Long {
        val recentsManager =
            RecentsManager
        val position =
            if (recentsManager != null && recentId != null) recentsManager.store.getPosition(recentId) else 0L
        return Math.max(position, 0L)
    }

    fun buildMediaAnalyticsId(type: MediaConstants.MEDIA_TYPE): String? {
        var organizationId = HostUtils.getOrganizationId()
        // Only a leading "data-" is removed, and only once. Example: "data-north" with LIVE gives
        // "live-north", and "north" with any other type gives "vod-north".
        if (organizationId.startsWith("data-")) {
            organizationId = organizationId.substring(5)
        }
        val id = StringBuilder()
        if (type === MediaConstants.MEDIA_TYPE.LIVE) {
            id.append("live-")
        } else {
            id.append("vod-")
        }
        id.append(organizationId)
        return id.toString()
    }

    @JvmStatic
    fun supportsTimezoneFilter(): Boolean {
        val serverCapabilities: ServerCapabilities? =
            AppManager.appDependencies.getClientConfig()
                .getObject(ServerCapabilities::class.java, "server_capabilities")
        // The same capability lookup as supportsV52Api; the StringKeyLogger call runs only when
        // the answer is false.
        return if (serverCapabilities != null && serverCapabilities.timezone_filter_support) {
            true
        } else {
            StringKeyLogger.checkStringKey(2132018626)
            false
        }
    }

    val audioLanguageCodes: ArrayList<String?>
        /**
         * Builds the list of audio language codes from the configured label mappings,
         * in sorted label order.
         * @return: an ArrayList of language codes
         */
        get() {
            val configLabels: String =
                AppManager.appDependencies.getClientConfig().getString("audio_language_label_mappings")
            // The type token gives Gson the generic list type, so each element is parsed as an
            // AudioTrackLabel.
            val listType = AudioTrackLabelListType().type
            val mappedLabels: MutableList<AudioTrackLabel> =
                GsonBuilder().create().fromJson(configLabels, listType)
            // Both branches sort in place before flattening, so codes come out grouped by label in
            // sort order. On API 24 and later the sort key comes from AudioTrackLabelOrder; on
            // older versions SortComparator(3) is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Collections.sort(mappedLabels, Comparator.comparingInt(AudioTrackLabelOrder()))
            } else {
                Collections.sort(mappedLabels, SortComparator(3))
            }

            val audioLanguageCodes = ArrayList<String?>()
            // Each label adds all its codes in their own order, and duplicates across labels are
            // kept.
            for (label in mappedLabels) {
                val codes = label.codes
                audioLanguageCodes.addAll(codes)
            }
            return audioLanguageCodes
        }

    /**
     * Returns [resume position, duration] and picks the source by the kind of content. Programs
     * use their own resume position and fall back to the recents entry of the program. Playable
     * recordings use their start-to-end length. Shared references use the newest recents entry
     * among resumable children, the shared ref itself and the content's playable recordings. Any
     * other resumable content uses its own id. Both values stay 0 when nothing applies.
     */
    fun getPlaybackProgress(content: ContentData): IntArray {
        var resumePos = 0
        var duration = 0L
        if (content.type === ContentData.Type.PROGRAM
            && (content.program != null)
        ) {
            if (ContentDataHelper.isResumeSupported(content)) {
                duration = content.duration
                resumePos = getResumePosition(content.id).toInt()
            }
            // A program with no stored position, or one that can't resume, falls back to the
            // recents entry under its program id. That entry's stored duration then replaces the
            // content's.
            if (resumePos <= 0) {
                val recentsManager = RecentsManager
                val entry = recentsManager.store.findItem(content.program.id)
                if ((entry != null)) {
                    val recentItem = entry.item
                    duration = java.lang.Long.parseLong(recentItem.duration)
                    resumePos = getResumePosition(recentItem.ref_id).toInt()
                }
            }
        } else if (content.isRecording()) {
            val recording = content.recording
            if (RecordingUtils.isPlayable(recording)) {
                // The duration is the length of the recording's scheduled window, not the time
                // recorded so far.
                duration = recording.end_time - recording.start_time
                resumePos = getResumePosition(content.id).toInt()
            }
        } else if (content.type === ContentData.Type.SHARED_REF) {
            val recentsManager = RecentsManager
            var item: RecentEntry? = null
            for (child in content.getChildren()) {
                if (ContentDataHelper.isResumeSupported(child)) {
                    val recentId = child.id
                    val tempItem = recentsManager.store.findItem(recentId)
                    // The newest entry wins by creation_time, which buildRecentsItem stamps. With
                    // equal times, the entry found first is kept.
                    if (tempItem != null && ((item == null)
                                || ((tempItem.item.creation_time > item.item.creation_time)))
                    ) {
                        item = tempItem
                    }
                }
            }
            // The shared ref's own entry is used only when no child has one, but a newer recording
            // entry below can still replace it. Example: a child entry at time 100 and a recording
            // entry at 150 gives the recording's position.
            if ((item == null)) {
                item = recentsManager.store.findItem(content.getSharedRefId())
            }

            // Now check for the latest recents entry of any recorded program
            for (rec in RecordingUtils.getRecordingsForContent(content.id)) {
                if (RecordingUtils.isPlayable(rec)) {
                    val tempItem = recentsManager.store.findItem(rec.id)
                    if (tempItem != null && ((item == null)
                                || ((tempItem.item.creation_time > item.item.creation_time)))
                    ) {
                        item = tempItem
                    }
                }
            }
            // Use the position and duration of the newest entry found
            if ((item != null)) {
                val position = item.item.current_stream_position
                // This is the stored position as a raw string, not clamped like getResumePosition.
                // A string that can't be parsed leaves the earlier value, 0, in place; the same
                // holds for the duration below.
                try {
                    resumePos = position.toInt()
                } catch (e: Exception) {
                }
                val duration1 = item.item.duration
                try {
                    duration = duration1.toLong()
                } catch (e: Exception) {
                }
            }
        } else if (ContentDataHelper.isResumeSupported(content)) {
            resumePos = getResumePosition(content.id).toInt()
            duration = content.duration
        }
        // Index 0 holds the position and index 1 the duration.
        return intArrayOf(resumePos, duration.toInt())
    }

    @JvmStatic
    fun isChannelBlackedOut(channel: Channel?): Boolean {
        // A null channel is never blacked out.
        if ((channel == null)) {
            return false
        }

        StringKeyLogger.checkStringKey(2132018556)
        val blackoutSupported = ContentDataHelper.getValue(
            "em_blackout_supported_bsi", channel.metadata
        )
        // toBoolean accepts only "true" in any letter case, so a metadata value of "yes" or "1"
        // does not count here.
        if (blackoutSupported != null && blackoutSupported.toBoolean()) {
            return true
        }

        // When the dependencies are missing, the blackout store is skipped and the channel counts
        // as not blacked out.
        val dependencies = AppManager.appDependencies
        if (dependencies != null) {
            val blackoutManager = dependencies.blackoutManagerProvider.get()
            @Suppress("UNCHECKED_CAST")
            val blackoutsByChannel =
                blackoutManager.blackoutStore.policiesByChannel as LinkedHashMap<String, LinkedList<*>>
            if (blackoutsByChannel.containsKey(channel.channelId)) {
                val blackouts: Collection<*>? = blackoutsByChannel[channel.channelId]
                // A channel id with an empty policy list counts as not blacked out.
                if (blackouts != null && !blackouts.isEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    fun isChannelPurchased(channel: Channel?): Boolean {
        if (channel != null) {
            val purchased = VendingManager.PurchaseStatus.PURCHASED
            // Purchased means VendingManager holds a purchase id for the channel's offer; a null
            // channel or no purchase id gives false.
            val status = if (VendingManager.getInstance().getPurchaseId(channel.offerId) != null) purchased
                else VendingManager.PurchaseStatus.NOT_PURCHASED
            if (status == purchased) {
                return true
            }
        }
        return false
    }

    fun isContentBlockedByParentalControl(
        clientConfig: ClientConfig,
        content: ContentData,
        manager: ProfileManager
    ): Boolean {
        // The rating is formatted from the {parental_guidance_rating} template and compared
        // exactly, so case must agree.
        val parentalRating = MetadataFormatter.format(content, "{parental_guidance_rating}")
        val isBlocked = manager.isParentalControlsEnabled
                && clientConfig.getString("blocked_child_protection_ratings").let {
            // Blocked only with parental controls on and the rating among the entries
            // StringUtils.splitToList makes from "blocked_child_protection_ratings"; an empty
            // config value blocks nothing.
            StringUtils.isNotEmpty(it) && StringUtils.splitToList(it).contains(parentalRating)
        }
        return isBlocked
    }

    fun hasExternalLocalChannelsAccess(config: ClientConfig): Boolean {
        StringKeyLogger.checkStringKey(2132018550)
        val enabled = FeatureFlags.externalLocalChannels
        // With the in-home check switched on, being out of home denies access before any offer is
        // looked at.
        if (enabled && config.getBoolean("enable_in_home_check_for_external_local_channels") && isUserOutOfHome) {
            return false
        }
        if (enabled) {
            // Access comes from having purchased any listed offer. Offers VendingManager does not
            // know are skipped, and with the feature off the method returns false without reading
            // this list.
            val offerIds: JSONArray = config.getJSONArray("external_local_channels_offer_ids")
            for (index in 0..<offerIds.length()) {
                val offerId = offerIds.optString(index)
                val offer = VendingManager.getInstance().getOffer(offerId)
                if (offer != null && offer.isPurchased()) {
                    return true
                }
            }
        }
        return false
    }

    fun formatDiagnosticEntry(key: String, value: String?): String? {
        // Each entry starts with a newline, so the joined entries follow the message one per line.
        // A null value prints as "null".
        return "\n$key : $value"
    }

    /**
     * Gathers login, token, profile, screen and session state into one text, logs it at error
     * level and passes the same text, wrapped in an IllegalStateException, to
     * Crashlytics.recordException. Every dependency it reads has to be set up.
     */
    fun logStartupState(message: String) {
        val manager = AppManager.appDependencies
        val loginStatus: LoginStatus = manager.loginController.loginStatus
        val appLifecycle: AppLifecycle = AppManager.lifecycle
        val isTokenValid =
            manager.getAuthController().hasValidToken()
        val profileId: String? = manager.getProfileManager().getActiveProfileId()

        val screenViewInfo = Logger2.getInstance().screenViewInfo
        val sessionSaveTime = AppLifecycle2.getInstance().saveTime.toString()
        val currentSessionId = AppLifecycle2.getInstance().sessionId.toString()
        val sb = StringBuilder()
        sb.append(formatDiagnosticEntry("Startup sequence state", appLifecycle.startupSequence.state.name))
        sb.append(formatDiagnosticEntry("Current app status", loginStatus.name))
        sb.append(formatDiagnosticEntry("Valid access token?", isTokenValid.toString()))
        sb.append(formatDiagnosticEntry("Active profile ID", profileId))
        sb.append(formatDiagnosticEntry("Previous screen", screenViewInfo.PreviousScreenName))
        sb.append(formatDiagnosticEntry("Current screen", screenViewInfo.VisibleScreen))
        sb.append(formatDiagnosticEntry("Current Session Save Time", sessionSaveTime))
        sb.append(formatDiagnosticEntry("Current Session ID", currentSessionId))
        val diagnosticState = sb.toString()

        Logger2.getInstance().error("i", "$message$diagnosticState")
        Crashlytics.recordException(
            IllegalStateException(
                message + diagnosticState
            )
        )
    }

    fun formatDuration(durationSeconds: Long): String? {
        // Example: 3725 gives "1:02:05", 125 gives "2:05" and 59 gives "0:59". Hours do not wrap,
        // so 90000 gives "25:00:00".
        val seconds = (durationSeconds % 60L).toInt()
        val minutes = (durationSeconds / 60L).toInt() % 60
        val hours = (durationSeconds / 3600L).toInt()
        val formatted: String
        if (hours > 0) {
            formatted = String.format("%d:%02d:%02d", hours, minutes, seconds)
        } else {
            formatted = String.format("%d:%02d", minutes, seconds)
        }

        return formatted
    }

    @JvmStatic
    fun getRecordingElapsedTime(recording: Recording): Long {
        val recordingWindow = RecordingUtils.getTimeWindow(recording)
        val inProgress = RecordingUtils.isInProgress(recording)
        val start = recordingWindow.start
        // While the recording is in progress, the result is the current time in seconds minus the
        // window start; otherwise it is the full window length. Example: window 1000 to 4600 with
        // now 2000 gives 1000 in progress and 3600 once finished.
        return if (inProgress) {
            val now: Long = TimeUtils.getCurrentTimeSeconds()
            now - start
        } else recordingWindow.end - start
    }

    val seriesKeepAllOptions: ArrayList<KeepAtMostOption?>
        /**
         * Retrieves series keep all options from the configuration.
         *
         * @return list of series keep all options.
         */
        get() {
            val configStrSeriesKeepCount: String =
                AppManager.appDependencies.getClientConfig()
                    .getJSONArray(
                        "recordings_series_keep_all_supported_list"
                    )
                    .toString()
            // The type token lets Gson parse the JSON text into a list of maps from names to
            // numbers.
            val listType = SeriesKeepOptionsType().type
            val mapList: MutableList<MutableMap<String, Number>> =
                Gson().fromJson(configStrSeriesKeepCount, listType)

            val keepAllOptions: ArrayList<KeepAtMostOption?> = ArrayList()
            // Each config entry has to be an object with at least one key, or iterator().next()
            // throws. Only its first key in iteration order is used, with the number converted by
            // toInt, so {"x": 3} becomes the option ("x", 3).
            for (map in mapList) {
                val key: MutableMap.MutableEntry<String, Number> =
                    map.entries.iterator().next()
                val name = key.key as String?
                val value = key.value.toInt()
                keepAllOptions.add(KeepAtMostOption(name, value))
            }

            return keepAllOptions
        }

    val userAgent: String?
        get() {
            val userAgentTemplate: String =
                AppManager.appDependencies.getClientConfig()
                    .getString("device_user_agent_template")

            // "http.agent" may be unset; then "" is used.
            val defaultUserAgent = System.getProperty("http.agent") ?: ""

            // Without a template the agent is built as system agent, " User/", build user, a space
            // and the language tag. Example: agent "A", user "u" and tag "en-US" give "A User/u
            // en-US".
            if (StringUtils.isEmpty(userAgentTemplate)) {
                val buildUser: String = BuildKonfig.getBuildUser()
                val result = StringBuilder()
                result.append(defaultUserAgent)
                result.append(" User/")
                result.append(buildUser)
                result.append(" ")
                result.append(AppManager.localeManager.getLanguageTag())
                return result.toString()
            }

            val context: Context = AppManager.context
            val appName = AppManager.appDependencies.getClientDictionary().getString(2132017337)
            val appVersionName = getAppVersionName(context)
            // Fire TV reports "aft" followed by its OS version. Other devices report "a" followed
            // by the Android release, such as "a13".
            val deviceVersion = if ((AppManager.getDeviceType() === DeviceType.FIRE_TV)) "aft" + ContextInfoProvider.getOsVersion() else "a" + android.os.Build.VERSION.RELEASE
            val buildUser: String = BuildKonfig.getBuildUser()

            val preprocessValues: MutableMap<String, String?> = HashMap<String, String?>()
            preprocessValues.put("SYSTEM_DEFAULT_AGENT", defaultUserAgent)
            preprocessValues.put("BUILD_USER", buildUser)
            preprocessValues.put("APP_NAME", appName)
            preprocessValues.put("APP_VERSION", appVersionName)
            preprocessValues.put("OS_NAME", "Android")
            preprocessValues.put("OS_VERSION", deviceVersion)

            var result = StringBuilder()
            // The template is split on whitespace and each token has its macros replaced. Tokens
            // that end up empty are dropped, so no double spaces remain. Example:
            // "{APP_NAME}/{APP_VERSION} {NOPE} {OS_NAME}" with name App and version 5.1 gives
            // "App/5.1 Android".
            val tokens = userAgentTemplate.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            for (token in tokens) {
                val processedToken =
                    if (StringUtils.isEmpty(token)) "" else replaceMacros(token, preprocessValues)
                // Clean up spaces and append as necessary
                if (StringUtils.isNotEmpty(processedToken)) {
                    if (result.length > 0) {
                        result.append(" ")
                    }
                    result.append(processedToken)
                }
            }
            return result.toString()
        }

    /**
     * Matches upper-case letters, digits and underscores inside braces, and group 1 is the bare
     * name. Lower-case names such as {app} stay in the text as written.
     */
    @JvmField
    val macroPattern: Pattern = Pattern.compile("\\{([A-Z0-9_]+)\\}")

    private fun replaceMacros(token: String, preprocessValues: MutableMap<String, String?>): String {
        val result = StringBuffer()
        //Process dynamic tokens {APP_NAME}
        val matcher = macroPattern.matcher(token)

        while (matcher.find()) {
            //Replace if match in-map else fail-safe and remove
            var replacement = preprocessValues.get(matcher.group(1))
            if ((replacement == null)) {
                replacement = ""
            }

            // quoteReplacement keeps "$" and "\" in a value literal, so a build user "a$1" is
            // inserted as "a$1" and not read as a group reference. appendReplacement and
            // appendTail keep the text around each macro.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement))
        }
        matcher.appendTail(result)

        return result.toString()
    }

    /**
     * Builds the device query string in a fixed order: device_type, lang, platform, ihstatus,
     * ismanaged and ux-mode, each URL-encoded as UTF-8, then lineup when LineupUtils reports one.
     * Example: device_type=X&lang=en&platform=android&ihstatus=ih&ismanaged=false&ux-mode=Y.
     */
    fun buildDeviceQueryParams(): String {
        val deviceParam: String
        val platformParam: String
        val langParam: String
        val ihStatusParam: String
        val isManagedParam: String
        val uxModeParam :String
        try {
            deviceParam =
                "device_type=" + URLEncoder.encode(AppManager.getDeviceType().name, "UTF-8")
            langParam =
                "&lang=" + URLEncoder.encode(LanguageProvider().getLanguage(), "UTF-8")
            platformParam =
                "&platform=" + URLEncoder.encode("android", "UTF-8")
            // ihstatus is "ooh" out of home and "ih" otherwise; reading isUserOutOfHome also
            // writes its debug log line.
            ihStatusParam =
                "&ihstatus=" + URLEncoder.encode(if (ClientUtils.isUserOutOfHome) "ooh" else "ih", "UTF-8")
            isManagedParam =
                "&ismanaged=" + URLEncoder.encode(
                    FeatureFlagsHolder.flags.isManaged.toString(),
                    "UTF-8"
                )
            uxModeParam =
                "&ux-mode=" + URLEncoder.encode(AppManager.appDependencies.getProfileManager().uxMode, "UTF-8")
            var result = deviceParam + langParam + platformParam + ihStatusParam + isManagedParam + uxModeParam
            if (StringUtils.isNotEmpty(LineupUtils.getLineup())) {
                result += "&lineup=" + LineupUtils.getLineup()
            }

            return result
        } catch (e: UnsupportedEncodingException) {
            // unlikely to occur
            return String.format(
                "device_type=%s&lang=%s&platform=%s&ihstatus=%s&ismanaged=%s&ux-mode=%s",
                AppManager.getDeviceType().name,
                LanguageProvider().getLanguage(),
                "android"
            )
        }
    }

    /**
     * A null input gives "", while an encoding failure gives null. URLEncoder uses form encoding,
     * so "a b&c" becomes "a+b%26c".
     */
    fun urlEncode(paramString: String?): String? {
        var paramString: String? = paramString
        if ((paramString == null)) {
            paramString = ""
        } else {
            try {
                paramString = URLEncoder.encode(paramString, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                Logger2.getInstance().error(
                    "i",
                    "Failed to encode param with exception {}",
                    e.message
                )
                paramString = null
            }
        }
        return paramString
    }

    /** Whether recordings (DVR) are enabled for this client. */
    @JvmStatic
    fun isDvrEnabled(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("dvr_enabled")
    }

    /** Whether the identity service signs in in a single pass (client configuration). */
    @JvmStatic
    fun isSinglePassAuthSupported(config: com.symerex.client.connect.core.util.clientconfig.ClientConfig): Boolean =
        config.getBoolean("single_pass_auth_enabled")

    /**
     * Restricted mode: the active profile is in the lite UX mode, where recording actions are
     * refused with a notice instead of being performed.
     */
    @JvmStatic
    fun isRestrictedMode(): Boolean {
        return AppManager.appDependencies.getProfileManager().isLiteUXMode
    }

    /** The content id of what the viewer last watched (the shared user experience model); null for none. */
    @JvmStatic
    fun getCurrentContentId(): String? =
        PlaybackController.getInstance().userExperienceModel.content?.contentId

    /** Whether the recording options are shown even when a shared reference has only one recordable asset. */
    @JvmStatic
    fun alwaysShowRecordingOptions(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("always_show_recording_options")
    }

    /** Whether playback resolution is retried with the secondary resolver when the first gives nothing. */
    @JvmStatic
    fun isRetryEnabled(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("playback_retry_enabled")
    }

    /** When true, resolved playback content is not passed through the content filter. */
    @JvmStatic
    fun isContentFilterDisabled(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("disable_content_filter")
    }

    /** When true, the provider list asks for the client config's "provider_type_if_superaggregation_disabled" types. */
    @JvmStatic
    fun isSuperAggregationDisabled(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("disable_superaggregation")
    }

    /** Whether OTT on-demand providers ("ott_vod") are asked for with the others. */
    @JvmStatic
    fun isOttVodEnabled(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("ott_vod_enabled")
    }

    /** Whether related-content recommendations go through the v2 data source instead of the recommendation service. */
    @JvmStatic
    fun isRecommendationV2Enabled(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("recommendation_v2_enabled")
    }

    /** Whether the last watched content is checked for availability before the TV resumes it (client configuration). */
    @JvmStatic
    fun shouldValidateLastContent(): Boolean {
        return AppManager.appDependencies.getClientConfig().getBoolean("validate_last_content")
    }

    /** A null channel, or one without a channel id, counts as empty. */
    @JvmStatic
    fun isNullOrEmpty(channel: Channel?): Boolean {
        return channel == null || StringUtils.isEmpty(channel.channelId)
    }

    /**
     * Cleans a config value that names another config key: null becomes "" and surrounding
     * whitespace is dropped, so " streaming_url_transport " reads "streaming_url_transport".
     */
    @JvmStatic
    fun sanitize(value: String?): String {
        return value?.trim() ?: ""
    }

    fun isHsnAutoLoginEnabled(): Boolean {
        // Requires the isManaged flag, the same one that makes buildVariantName report CHAMELEON
        // outside Fire TV, as well as the config switch. The config is not read on unmanaged
        // builds.
        return (FeatureFlagsHolder.flags.isManaged
            && AppManager.appDependencies.getClientConfig().getBoolean("hsn_autologin_enabled"))
    }
}
