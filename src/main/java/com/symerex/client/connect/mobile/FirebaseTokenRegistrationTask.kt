package com.symerex.client.connect.mobile

import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.log.Logger2

class FirebaseTokenRegistrationTask: AppManagerTasks.Task() {
    /**
     * The main logic for this task.
     */
    override fun execute() {
        // The snapshot of the initialized Firebase apps.
        val apps = FirebaseApp.getApps(AppManager.context)

        // With no entries nothing is requested or logged.
        if (apps.isNotEmpty()) {
            val logger = Logger2.getInstance()
            val iid = FirebaseInstanceId.getInstance(FirebaseApp.getInstance())
            // A missing token is logged as no token.
            val token = iid.token

            // Only whether a token exists is logged, never the token itself
            logger.debug("AppManager",
                    "Firebase device registration token: " + (if (token == null) null else "<hidden>"))
        }
    }
}
