package services

import android.content.Context
import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.connect.core.util.CompletableFactory

/** The client of the app's services: built with the app's context, its configuration and the factory of its tasks. */
class ServiceClient(
    val context: Context,
    val appConfig: AppConfig,
    val completableFactory: CompletableFactory
)
