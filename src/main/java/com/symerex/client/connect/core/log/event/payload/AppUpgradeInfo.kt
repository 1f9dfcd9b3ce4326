package com.symerex.client.connect.core.log.event.payload

import com.google.gson.annotations.SerializedName
import com.symerex.client.connect.core.log.EventInfo
import com.symerex.client.connect.core.util.AppInfo
import com.symerex.client.util.ContextInfoProvider

/**
 * The app's version and its upgrade, sent with the upgrade started and finished events
 * (EventPayload.Builder.upgradeInfo). The force-upgrade screen fills it when it starts the upgrade.
 */
class AppUpgradeInfo : EventInfo() {

    /** The version name running now. */
    @SerializedName("app_version")
    var appVersion: String? = null

    /** The version code running now. */
    @SerializedName("app_build_number")
    var buildNumber: String? = null

    /** The version that was last launched before this upgrade; "" when none is known. */
    @SerializedName("previous_app_version")
    var previousVersion: String? = null

    /** How long the upgrade took, in milliseconds; null while it has not finished. */
    @SerializedName("upgrade_duration")
    var upgradeDuration: Long? = null

    /** Whether an upgrade is going on. */
    @SerializedName("upgrade_in_progress")
    var upgrading: Boolean = false

    /** Reads the running version from [contextInfo] and keeps the upgrade's other values as given. */
    fun update(contextInfo: ContextInfoProvider, previousVersion: String?, upgradeDuration: Long?, upgrading: Boolean) {
        appVersion = AppInfo(contextInfo.context).version
        buildNumber = contextInfo.buildNumber
        this.previousVersion = previousVersion
        this.upgradeDuration = upgradeDuration
        this.upgrading = upgrading
    }
}
