/*
 * Builds a ProfileService for type 0, or a NotificationHelper for any other type, from a single
 * untyped provider.
 */
package app.connect.factories

import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.notification.NotificationHelper
import com.symerex.client.connect.core.util.PreferencesManager
import profile.ProfileService
import javax.inject.Provider

class ProfileNotificationFactory : Provider<Any> {
    val type : Int
    val module: AppModule
    /**
     * Must yield a ProfileManager when type is 0 and a PreferencesManager otherwise; a mismatch
     * throws ClassCastException on get().
     */
    val provider : Provider<*>

    constructor(module: AppModule, provider: Provider<*>, type: Int) {
        this.type = type
        this.module = module
        this.provider = provider
    }
    override fun get(): Any {
        var value: Any
        when (type) {
            0 -> {
                value = ProfileService((provider.get() as ProfileManager))
            }
            else -> value = NotificationHelper(provider.get() as PreferencesManager)
        }
        return value
    }
}
