/*
 * Builds the app version screen in code rather than from a layout file: a vertical LinearLayout
 * holding the title string and a line formatted from AppInfo's version and build for the
 * inflater's context.
 */
package appversion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import app.tv.mainnav.BaseProfileFragment

import com.symerex.client.connect.core.util.AppInfo
import com.symerex.client.connect.tv.R

/**
 * The app version screen of the TV settings: the installed version name and its build number.
 */
class AppVersionFragment : BaseProfileFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL

        val title = TextView(context)
        title.setText(R.string.app_version_title)
        layout.addView(title)

        val appInfo = AppInfo(context)
        val version = TextView(context)
        // The string's placeholders take the version name first and the build number second.
        version.text = getString(R.string.app_version_text, appInfo.version, appInfo.build)
        layout.addView(version)

        viewInflated = true
        return layout
    }

    /**
     * The screen title is the same string as the heading shown above the version.
     */
    override fun getScreenTitle(): String = getString(R.string.app_version_title)
}
