package com.symerex.client.connect.core.login

import com.symerex.client.auth.AuthLog
import com.symerex.client.connect.core.log.Logger2

/** The auth module's log as the app writes it: into [Logger2]. */
class TempMobiLog : AuthLog {
    override fun i(tag: String, message: String) {
        Logger2.getInstance().i(tag, message)
    }

    override fun e(tag: String, message: String) {
        Logger2.getInstance().error(tag, message)
    }
}
