package com.symerex.client.connect.core.util

import android.content.Context
import android.content.pm.PackageManager
import com.symerex.client.util.ContextInfoProvider

/**
 * The installed app's version, as the requests for templates, playback instructions and media
 * sessions send it: [version] is the version name ("" when the package can't be read) and
 * [build] the version code.
 */
class AppInfo(private val context: Context) {

    val version: String
        get() = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    val build: String
        get() = ContextInfoProvider.getBuildNumber(context)
}
