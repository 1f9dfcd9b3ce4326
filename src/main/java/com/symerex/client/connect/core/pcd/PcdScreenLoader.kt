/*
 * Builds one PCD screen request from app state, stored preferences, client config and the
 * constructor's request params, calls the aggregator API synchronously, and returns the parsed
 * Screen. requestParams supplies the lineup, network, person, genre, correlator, organization and
 * multi-select values, and each call's queryParams become the filter string. When a first-page
 * load fails, it tries a per-screen backup copy stored in preferences before rethrowing. Failures
 * on later pages always go back to the caller.
 */
package com.symerex.client.connect.core.pcd

import api.Services
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.core.util.HostUtils
import com.symerex.client.connect.core.util.PreferenceUtils
import android.os.Build
import com.symerex.client.rest.PCDAggregatorAPI
import com.symerex.client.rest.data.Screen
import com.symerex.client.util.StringUtils
import app.content.util.LineupUtils
import app.debug.keys.StringKeyLogger
import app.connect.factories.AppDependencies
import app.connect.factories.AppDependencyProvider
import org.json.JSONObject
import app.playback.SearchFilter

class PcdScreenLoader(private val requestParams: LinkedHashMap<String, String>) {

    private val services = Services(6)

    private val dependencyProvider: AppDependencyProvider = AppManager.appDependencies

    fun fetchScreen(
        screenName: String,
        pageCursor: String?,
        firstPage: Boolean,
        refresh: Boolean,
        queryParams: LinkedHashMap<String, String>,
    ): Screen {
        // Everything before the try runs outside the backup fallback, so a failed cast or config
        // lookup here propagates even on the first page.
        val dependencies = dependencyProvider as AppDependencies
        // The app's version name ("" when the package can't be read).
        val clientVersion = ClientUtils.getAppVersionName(AppManager.context)
        val sessionToken = StringUtils.nullToEmpty(PreferenceUtils.getSessionToken())
        // The page length sent to the API is "1" on refresh, and otherwise the first-page or
        // next-page length from client config, so a config value of 20 is sent as "20".
        val expiryStr = if (refresh) "1" else if (firstPage) dependencies.clientConfig.getInt("featured_screen_first_page_length").toString() else dependencies.clientConfig.getInt("featured_screen_next_page_length").toString()
        val lineup = requestParams["lineup"] ?: LineupUtils.defaultLineup()
        // An empty lineup, whether it comes from the params or the default, is sent as null rather
        // than as an empty string.
        val lineupID= if (StringUtils.isNotEmpty(lineup)) lineup else null
        val network = requestParams["network"]
        val personId = requestParams["person_id"]
        val genres = requestParams["genres"]

        // The rating is only read when filtering by child protection rating is enabled
        val appendRating = if (AppManager.appDependencies.clientConfig.getBoolean("filter_by_child_protection_rating")) {
            // A missing or blank rating becomes null, so no rating is sent.
            val childProtectionRating = StringUtils.nullToEmpty(PreferenceUtils.getChildRating())
            if (StringUtils.isNotEmpty(childProtectionRating)) childProtectionRating else null
        } else null
        StringKeyLogger.ResourceCheck.check()

        val inHome = !AppManager.appDependencies.profileManager.isUserInHome
        val appState = AppManager.getAppState()
        val searchFilter = SearchFilter(0)
        val isSearchResult = if (searchFilter.isEnabled) 0 else 1
        val correlator = requestParams["correlator"]
        val countryCode = ClientUtils.getDefaultCountryCode()
        val partnerId = requestParams["organization"]
        var locale = AppManager.getAppState().locale()
        // Falls back to the configured default language when the app state has no locale. The
        // later locale!! sits inside the try, so a null here ends in the catch.
        if (StringUtils.isEmpty(locale)) {
            locale = AppManager.appDependencies.clientConfig.getString("default_locale_language")
        }
        val localeCountry = ClientUtils.getCountryCode()
        val ipAddress = ClientUtils.publicIp
        // Joins the query params as key:value pairs separated by |, in insertion order. For
        // example, {genre=drama, year=2020} gives "genre:drama|year:2020", and an empty map sends
        // null.
        val symerexFilters = if (!queryParams.isNullOrEmpty()) queryParams.entries.joinToString(
            separator = "|", prefix = "", postfix = ""
        ) { (key, value) ->
            "$key:$value"
        } else null

        val isMultiSelect = requestParams["is_multi_select"]

        try {
            val inHomeString = inHome.toString()
            // The ad id parameter name is "afai" on FIRE_TV devices and "adid" otherwise.
            val adIdKey: String = if (AppManager.getDeviceType() === DeviceType.FIRE_TV) "afai" else "adid"
            val hostname = HostUtils.getHostName()
            val appLocale = appState.locale()
            val deviceId = AppManager.deviceId()
            val model = Build.MODEL
            val vendor = Build.MANUFACTURER

            // blockingFirst waits on the calling thread for the API's first emission, so
            // fetchScreen is synchronous and an error from the call surfaces as an exception here.
            val pcdResponse = (services.pcdAggregatorApi as PCDAggregatorAPI).getScreenDetails(
                (services.profileManager as ProfileManager).getActiveProfileId(),
                screenName,
                clientVersion,
                ipAddress,
                sessionToken,
                StringUtils.listToSortedCSV(PreferenceUtils.getRegions()),
                lineupID,
                network,
                appendRating,
                null,
                genres,
                personId,
                pageCursor,
                expiryStr,
                null,
                null,
                inHomeString,
                refresh,
                "Acme",
                "Entertainment",
                appState.sessionId,
                isSearchResult,
                adIdKey,
                hostname,
                "292x30",
                appLocale,
                countryCode,
                deviceId,
                model,
                vendor,
                "TMIS",
                correlator,
                partnerId,
                locale!!,
                localeCountry!!,
                symerexFilters,
                isMultiSelect
            ).blockingFirst()
            return pcdResponse
        } catch (e: Exception) {
            Logger2.logger().error("s", "Exception while loading screen $screenName, ${e.message}")
            // Only the first page may use the backup. Later pages rethrow, so the paginator ends
            // the stream with an error.
            if (!firstPage) {
                throw e
            }
            Logger2.logger().error("s", "Creating backup response for $screenName")
            val responseProvider = AppManager.appDependencies.pcdBackupResponseProvider.get()
            var backUpResponse: Screen? = null
            //Create backup response from the stored backup JSON, keyed by screen name
            try {
                // The backup is one JSON object in preferences that maps screen names to
                // serialized Screens, and it defaults to {} when nothing is stored.
                val backupJson = JSONObject(
                    responseProvider.preferenceStore.preferences.getString("pcd_backup_response", "{}")
                )
                val adapter = Gson().getAdapter(object : TypeToken<Screen>() {})
                // optString gives "" for a screen with no entry, and a parse failure is caught
                // below, so in either case backUpResponse can stay null.
                backUpResponse = adapter.fromJson(backupJson.optString(screenName))
            } catch (e: Exception) {
                Logger2.logger().error("PCDBackupResponseProvider", "Exception while loading backup response for screen $screenName, ${e.message}")
            }
            if (backUpResponse == null) {
                Logger2.logger().error("s", "Backup response not available for $screenName")
                // Rethrows the original load exception, not any error from parsing the backup.
                throw e
            }

            Logger2.logger().error("s", "Returning backup response for $screenName")
            return backUpResponse
        }
    }
}
