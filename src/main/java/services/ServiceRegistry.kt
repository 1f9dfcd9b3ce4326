package services

import user.UserInfo

/** The defaults that service requests carry. */
class ServiceRegistry {
    object Defaults {
        /** Refreshes the signed-in user (account and active profile) that requests carry. */
        @JvmStatic
        fun initialize() {
            UserInfo.initialize()
        }
    }
}
