package com.symerex.client.connect.core.featureflags

import com.symerex.client.connect.core.AppManager

/**
 * The feature switches that the backend turns on and off for this client. Each one is a boolean
 * key of the client configuration ([AppManager.clientConfig]) and is read on every access, so
 * a newly loaded configuration takes effect at once; a key the configuration lacks reads as off.
 */
object FeatureFlags {

    private fun flag(key: String): Boolean = AppManager.clientConfig.getBoolean(key)

    /** Alerts are polled from the backend (the TV app creates its AlertPoller only then). */
    @JvmStatic
    val alertPollingEnabled: Boolean
        get() = flag("alert_polling_enabled")

    /** Emergency (EAS) alerts are listened to. */
    @JvmStatic
    val easAlertsEnabled: Boolean
        get() = flag("eas_alerts_enabled")

    /** Local channels from an external provider may be offered. */
    @JvmStatic
    val externalLocalChannels: Boolean
        get() = flag("external_local_channels_enabled")

    /** Vending (offer) data is loaded in the background during sign-in. */
    @JvmStatic
    val isBackgroundVendingEnabled: Boolean
        get() = flag("background_vending_enabled")

    /** The UI-refresh broadcast is sent after sign-out. */
    @JvmStatic
    val isRefreshUiEnabled: Boolean
        get() = flag("refresh_ui_enabled")

    /** Error messages invite the user to report the problem. */
    @JvmStatic
    val isReportingEnabled: Boolean
        get() = flag("problem_reporting_enabled")

    /** Language codes are shown next to titles. */
    @JvmStatic
    val showLangCode: Boolean
        get() = flag("show_lang_code")

    /** The legal screen shows "Do not sell or share my information". */
    @JvmStatic
    val showDNS: Boolean
        get() = flag("show_do_not_share")

    /** The legal screen shows the privacy center. */
    @JvmStatic
    val showPrivacyCenter: Boolean
        get() = flag("show_privacy_center")

    /** The legal screen shows the accessibility statement. */
    @JvmStatic
    val showAccessibilityStatement: Boolean
        get() = flag("show_accessibility_statement")

    /** The legal screen shows the privacy policy. */
    @JvmStatic
    val showPrivacyPolicy: Boolean
        get() = flag("show_privacy_policy")

    /** The "watched on" settings entry is shown. */
    @JvmStatic
    val watchedOnEnabled: Boolean
        get() = flag("watched_on_enabled")

    /** Channels can be tuned by typing their number. */
    @JvmStatic
    fun isDirectChannelEntryEnabled(): Boolean = flag("direct_channel_entry_enabled")

    /** An authentication error during playback starts the account migration. */
    @JvmStatic
    fun isEnabled(): Boolean = flag("migration_on_auth_error_enabled")

    /** Problem reports may be sent by signed-in users. */
    @JvmStatic
    fun isEnabledForUser(): Boolean = flag("problem_reporting_user_enabled")

    /** The geo-fence check of the start-up sequence is skipped. */
    @JvmStatic
    fun isGeoFenceDisabled(): Boolean = flag("geo_fence_disabled")

    /** Deep links are taken before a profile is selected. */
    @JvmStatic
    fun isLaunchFlowEnabled(): Boolean = flag("launch_flow_enabled")

    /** Sign-in offers a choice among several video providers. */
    @JvmStatic
    fun isMultiVidEnabled(): Boolean = flag("multi_vid_enabled")

    /** On-demand items that are episodes are looked up to find their series. */
    @JvmStatic
    fun isSeriesLookupEnabled(): Boolean = flag("series_lookup_enabled")

    /** Accounts may be migrated to the unified (Unity) platform. */
    @JvmStatic
    fun isUnityEnabled(): Boolean = flag("unity_enabled")

    /** Channel names are shown with their numbers. */
    @JvmStatic
    fun showChannelNumbers(): Boolean = flag("show_channel_numbers")
}
