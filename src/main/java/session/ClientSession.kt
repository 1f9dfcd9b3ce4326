package session

import com.symerex.client.connect.core.AppManager

/**
 * The client's sign-in session: which TV provider the viewer signs in with. One per app
 * ([getInstance]); the operator choice sets the provider's display name, and until one is set
 * the app's own label stands for it.
 */
class ClientSession private constructor() {

    @Volatile
    private var providerDisplayName: String? = null

    fun getProviderDisplayName(): String =
        providerDisplayName ?: AppManager.context.applicationInfo.loadLabel(AppManager.context.packageManager).toString()

    fun setProviderDisplayName(name: String?) {
        providerDisplayName = name
    }

    companion object {
        private val instance = ClientSession()

        @JvmStatic
        fun getInstance(): ClientSession = instance
    }
}
