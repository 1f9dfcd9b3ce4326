package com.symerex.client.connect.core.util

/** The backend's "server_capabilities" client-config entry: which server APIs it supports. */
class ServerCapabilities {
    var use_v5_2_api: Boolean = false
    var enhanced_recommendations_support: Boolean = false
    var timezone_filter_support: Boolean = false
}
