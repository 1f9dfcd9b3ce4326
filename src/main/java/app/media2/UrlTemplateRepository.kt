package app.media2

import android.content.SharedPreferences
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.MobiRestSettings

/**
 * The URL templates of the app, kept in their own preferences ([preferences], "url_templates"),
 * for the client configuration [clientConfig] and the backend environment [environment] the app
 * talks to.
 */
class UrlTemplateRepository(
    @JvmField val preferences: SharedPreferences,
    @JvmField val clientConfig: ClientConfig,
    @JvmField val environment: MobiRestSettings
)
