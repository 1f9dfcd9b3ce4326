package com.symerex.client.connect.core

/**
 * The client configuration's settings of how the screens behave, reached through
 * [AppManager.settings]; each is read from the configuration on every call.
 */
class AppSettings {
    private val focusConfig = FocusConfig()
    private val timeoutPolicy = TimeoutPolicy()

    fun getFocusConfig(): FocusConfig = focusConfig

    fun getTimeoutPolicy(): TimeoutPolicy = timeoutPolicy

    /** Where focus goes first on the screens that can start at more than one view. */
    class FocusConfig {
        /** Whether the profile screen's avatar caption takes focus first while no avatar is chosen. */
        fun shouldFocusCaption(): Boolean = AppManager.clientConfig.getBoolean("profile_focus_caption")
    }

    /** Whether the app leaves the TV UI after a time without input (inactivity timeout). */
    class TimeoutPolicy {
        fun isEnabled(): Boolean = AppManager.clientConfig.getBoolean("inactivity_timeout_enabled")
    }
}
