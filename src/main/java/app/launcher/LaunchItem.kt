package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import com.symerex.client.connect.tv.launcher.apps.LaunchItemsManager

/**
 * One app that the TV launcher offers: an installed activity of the leanback launcher category,
 * with the time it was last opened from the launcher ([lastOpened], 0 when never). Two items are
 * equal when they start the same activity.
 */
class LaunchItem(
    @JvmField val manager: LaunchItemsManager,
    @JvmField val info: ResolveInfo,
    @JvmField val lastOpened: Long
) {
    /** The activity this item starts. */
    @JvmField
    val component: ComponentName = ComponentName(info.activityInfo.packageName, info.activityInfo.name)

    /** The app's label, as the launcher shows it. */
    @JvmField
    val title: CharSequence = info.loadLabel(manager.packageManager)

    /** Starts the app's launcher activity in a task of its own. */
    @JvmField
    val intent: Intent? = Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        .setComponent(component)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    override fun equals(other: Any?): Boolean = other is LaunchItem && other.component == component

    override fun hashCode(): Int = component.hashCode()
}
