package config

import android.service.notification.StatusBarNotification
import com.symerex.client.connect.core.AppManager
import ui.modules.ModulePresenter
import ui.modules.items.ContentPresenterSelector

/**
 * Facts about this app that screens and services check against.
 */
object AppConfig {

    /**
     * The series fields that series details are asked with (the client configuration's
     * "series_fields"); null asks for the default ones.
     */
    @JvmStatic
    fun getSeriesFields(): String? =
        AppManager.appDependencies.getClientConfig().getString("series_fields").ifEmpty { null }

    /** Whether the notification was posted by this app (its package is the app's own). */
    @JvmStatic
    fun isAppNotification(notification: StatusBarNotification): Boolean =
        notification.packageName == AppManager.context.packageName

    /**
     * The presenter of a content list's items for the item template the list names (such as
     * "landscape_brief"): each template is shown in the module item card.
     */
    @JvmStatic
    fun presenterFor(itemTemplate: String): ModulePresenter<*, *> = ContentPresenterSelector()
}
