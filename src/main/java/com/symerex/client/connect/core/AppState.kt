package com.symerex.client.connect.core

/**
 * What the app currently holds of its session and language, read from AppManager when asked: the
 * media session id and the language of the app's locale. Screen requests send both.
 */
class AppState {
    /** The media session id; null until SessionInitTask has made one. */
    val sessionId: String?
        get() = AppManager.sessionId

    /** The language of the app's locale, such as "en"; empty when the locale names none. */
    fun locale(): String? = AppManager.localeManager.getLocale().language
}
