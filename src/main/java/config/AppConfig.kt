package config

import android.service.notification.StatusBarNotification
import com.symerex.client.connect.core.AppManager
import androidx.recyclerview.widget.RecyclerView
import app.modules.ModuleRequestInfo
import ui.modules.ModulePresenter
import ui.modules.base.ModuleSourcePresenter
import ui.modules.items.ContentPresenterSelector
import ui.modules2.SingleRowModuleAdapter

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

    /**
     * The presenter of a section of a screen's module list (such as the recorded movies of the
     * recordings screen), by the section's id: a section shows all its items in one horizontal row
     * ([SingleRowModuleAdapter]), whatever its id.
     */
    @JvmStatic
    fun forId(sectionId: String): ModulePresenter<Any?, RecyclerView.ViewHolder> =
        ModuleSourcePresenter(SingleRowModuleAdapter<ModuleRequestInfo>())
}
