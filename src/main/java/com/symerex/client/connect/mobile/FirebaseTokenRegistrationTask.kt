package com.symerex.client.connect.mobile

import com.google.firebase.iid.FirebaseInstanceId
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.log.Logger2

class FirebaseTokenRegistrationTask: AppManagerTasks.Task() {
    /**
     * The main logic for this task.
     */
    override fun execute() {
        AppManager

        // The snapshot is copied while holding e4.c_2.i.
        val apps = synchronized(e4.c_2.i) {
            ArrayList(e4.c_2.k.values)
        }

        // With no entries nothing is requested or logged.
        if (apps.isNotEmpty()) {
            val logger = Logger2.getInstance()
            val iid = FirebaseInstanceId.getInstance(e4.c_2.b())
            FirebaseInstanceId.b(iid.b)
            val result = iid.f(I4.j_2.b(iid.b), "*")
            if (iid.e(result)) {
                iid.j()
            }
            // A null result is logged as no token.
            val token = if (result == null) null else result.a

            // Only whether a token exists is logged, never the token itself
            logger.debug("AppManager",
                    com.google.android.gms.internal.measurement.a_2.i("Firebase device registration token: ",
                            if (token == null) null else "<hidden>"))
        }
    }
}
