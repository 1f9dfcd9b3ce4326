package app.engine.config

/**
 * Start-up settings of the media engine: where it logs, how the product names itself, the ids it
 * presents to the license and stream servers, and the server it talks to.
 */
class EngineSettings {
    var logDirectory: String? = null
    var productName: String? = null
    var productVersion: String? = null
    var appId: String? = null
    var drmAppId: String? = null
    var clientId: String? = null
    var serverUrl: String? = null
    var verboseLogging: Boolean = false
}
