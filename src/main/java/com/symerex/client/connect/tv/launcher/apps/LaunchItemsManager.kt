package com.symerex.client.connect.tv.launcher.apps

import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.launcher.LaunchItem
import app.playback.DispatchRunnable
import app.playback.MultiActionRunnable
import app.tasks.MultiTypeTask
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date

/**
 * The apps that the TV launcher offers: the installed activities of the leanback launcher
 * category ([launchItems], read once through [packageManager]), and the time each was last
 * opened from the launcher, kept in a small database (table app_items: component, last_open) so
 * that recently used apps can come first.
 */
class LaunchItemsManager(@JvmField val context: Context) {

    @JvmField
    val packageManager: PackageManager = context.packageManager

    /** Set once [launchItems] holds the installed apps. */
    @JvmField
    var appListLoaded: Boolean = false

    @JvmField
    var launchItems: Set<LaunchItem> = emptySet()

    private var helper: SQLiteOpenHelper? = null

    /** The database of last-open times, opened on first use. */
    @Synchronized
    fun openHelper(): SQLiteOpenHelper = helper ?: object : SQLiteOpenHelper(context, DATABASE, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE app_items (component TEXT PRIMARY KEY, last_open INTEGER NOT NULL DEFAULT 0)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }.also { helper = it }

    /** When the app's activity was last opened from the launcher, in milliseconds; 0 when never. */
    fun getItemTimestamp(info: ResolveInfo): Long {
        val component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
        openHelper().readableDatabase.query(
            "app_items", arrayOf("last_open"), "component=?", arrayOf(component.flattenToString()),
            null, null, null
        ).use { cursor ->
            return if (cursor.moveToFirst()) cursor.getLong(0) else 0L
        }
    }

    /** Records, in the background, that [item] was opened now. */
    fun onItemLaunched(item: LaunchItem) {
        val component = item.component
        Completable.fromAction(MultiActionRunnable(this, component, Date(), WRITE_LAST_OPEN))
            .subscribeOn(Schedulers.io())
            .subscribe(DispatchRunnable(8, this, component), MultiTypeTask(0, this, component))
    }

    companion object {
        private const val TAG = "LaunchItemsManager"
        private const val DATABASE = "launcher_apps.db"

        /** MultiActionRunnable's kind that writes a component's last-open time. */
        private const val WRITE_LAST_OPEN = 6

        @JvmStatic
        fun logDebug(message: String) {
            Logger2.getInstance().debug(TAG, message)
        }

        @JvmStatic
        fun logError(message: String) {
            Logger2.getInstance().error(TAG, message)
        }
    }
}
