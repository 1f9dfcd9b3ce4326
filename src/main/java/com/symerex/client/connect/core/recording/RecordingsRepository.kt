package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import recovery.DisasterRecoveryManager

/**
 * The recordings as the app loads them: through the recording manager, over the v5.3 recording
 * endpoint when [useV53Endpoint] is set, for the signed-in user of the login controller, with the
 * disaster recovery manager consulted during an outage.
 */
class RecordingsRepository(
    val recordingManager: RecordingManager,
    val recoveryManager: DisasterRecoveryManager,
    val clientConfig: ClientConfig,
    val useV53Endpoint: Boolean,
    val loginController: LoginController
)
