package com.symerex.client.connect.core.util

/**
 * Values fixed when the app is built. jira_version is the internal version the build was made
 * for (empty for a public build, which then shows only its public version); build_user names the
 * kind of build in the user agent.
 */
object BuildKonfig {

    val config: Lazy<Map<String, String>> = lazy {
        mapOf(
            "jira_version" to "",
            "build_user" to "release"
        )
    }

    @JvmStatic
    fun getBuildUser(): String = config.value["build_user"] ?: ""
}
