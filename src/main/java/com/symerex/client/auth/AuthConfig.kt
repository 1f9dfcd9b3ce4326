package com.symerex.client.auth

import android.content.Context
import com.symerex.platform.core.dto.ErrorWrapper

/**
 * What [AuthController] needs from the app: the [context], the identity service's calls
 * ([idmPluginProvider]), the connector they go through ([restConnectorProvider]), the secure host
 * ([secureHostProvider]), which service errors end the session ([isUnrecoverable]), the active
 * profile ([activeProfileIdProvider]) and whether the service signs in in a single pass
 * ([singlePass]). The providers are read on each use, so they see the current values.
 */
class AuthConfig(
    @JvmField val context: Context,
    @JvmField val idmPluginProvider: () -> IdmPlugin,
    @JvmField val restConnectorProvider: () -> Any?,
    @JvmField val secureHostProvider: () -> String,
    @JvmField val isUnrecoverable: (ErrorWrapper) -> Boolean,
    @JvmField val activeProfileIdProvider: () -> String?,
    @JvmField val singlePass: Boolean
)
