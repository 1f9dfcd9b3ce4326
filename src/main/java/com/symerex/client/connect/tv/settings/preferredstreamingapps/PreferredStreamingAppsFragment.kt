package com.symerex.client.connect.tv.settings.preferredstreamingapps

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import app.tv.mainnav.BaseProfileFragment

import com.symerex.client.connect.tv.R

/**
 * The "Watched on" screen of the TV settings: the streaming apps installed on the TV (those the
 * TV launcher shows), each with a check box that marks it as one the viewer prefers to watch on.
 * The marked packages are kept in the app's preferences.
 */
class PreferredStreamingAppsFragment : BaseProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL

        val title = TextView(context)
        title.setText(R.string.preferred_streaming_apps_title)
        list.addView(title)

        val apps = installedTvApps(context)
        if (apps.isEmpty()) {
            val empty = TextView(context)
            empty.setText(R.string.preferred_streaming_apps_empty)
            list.addView(empty)
        }
        val preferred = getPreferredApps(context)
        for ((packageName, label) in apps) {
            val box = CheckBox(context)
            box.text = label
            box.isChecked = packageName in preferred
            box.setOnCheckedChangeListener { _, checked -> setPreferred(context, packageName, checked) }
            list.addView(box)
        }

        val scroll = ScrollView(context)
        scroll.addView(list)
        viewInflated = true
        return scroll
    }

    override fun getScreenTitle(): String = getString(R.string.preferred_streaming_apps_title)

    /** The installed apps the TV launcher lists, other than this one, as package and label, by label. */
    private fun installedTvApps(context: Context): List<Pair<String, String>> {
        val packageManager = context.packageManager
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
        return packageManager.queryIntentActivities(intent, 0)
            .map { it.activityInfo.packageName to it.loadLabel(packageManager).toString() }
            .filter { it.first != context.packageName }
            .distinctBy { it.first }
            .sortedBy { it.second.lowercase() }
    }

    companion object {
        const val PREFERENCES = "preferred_streaming_apps"
        const val KEY_PACKAGES = "packages"

        /** The packages the viewer marked as preferred. */
        @JvmStatic
        fun getPreferredApps(context: Context): Set<String> =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getStringSet(KEY_PACKAGES, emptySet()) ?: emptySet()

        @JvmStatic
        fun setPreferred(context: Context, packageName: String, preferred: Boolean) {
            val packages = getPreferredApps(context).toMutableSet()
            if (preferred) packages.add(packageName) else packages.remove(packageName)
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putStringSet(KEY_PACKAGES, packages).apply()
        }
    }
}
