/*
 * Opens one settings section, chosen by the path of the intent's data URI, by placing the matching
 * fragment in the activity layout. setupMenu sets screenName, the fragment and the title resource
 * for the matched path, then sets up the action bar and replaces the fragment. getScreenName
 * returns whatever screenName setupMenu last assigned, and refreshUI reruns the whole setup.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.loginalert.ErrorListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.parental.ParentalControlOptionFragment

/**
 * Activity to show the selected Setting menu option details.
 */
class MenuOptionActivity : BaseActivity() {

    public override fun getOnErrorListener(): ErrorListener.Callback? {
        return null
    }

    override fun getScreenName(): String {
        return screenName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupMenu()
    }

    /**
     * load the setting module fragment based on the deep link
     */
    private fun setupMenu() {
        val stringDictionary = AppManager.clientDictionary

        var fragment: Fragment? = null
        var titleRes = 0
        var contentDescriptionRes = ""
        // Paths are resolved through the client dictionary here, unlike LegalOptionActivity, which
        // uses Android string resources.
        val menuOptionValue = intent?.data?.encodedPath

        when(menuOptionValue) {
            stringDictionary.getString(R.string.about_path) -> {
                screenName = "Device Info"
                fragment = AboutFragment()
                titleRes = R.string.menu_item_about
            }
            stringDictionary.getString(R.string.parental_control_path) -> {
                screenName = "Parental Controls"
                fragment = ParentalControlOptionFragment()
                titleRes = R.string.menu_item_parental_controls
            }
            stringDictionary.getString(R.string.legal_path) -> {
                screenName = "Legal"
                fragment = LegalOptionFragment()
                titleRes = R.string.menu_item_legal
            }
            stringDictionary.getString(R.string.help_path) -> {
                screenName = "Help"
                fragment = HelpFragment()
                titleRes = R.string.menu_item_help
            }
        }

        // With no matching path, nothing is replaced and screenName keeps its earlier value.
        if (fragment != null) {
            setupActionBar()
            val stringDictionary = AppManager.clientDictionary
            val title = stringDictionary.getString(titleRes)
            // This gives the title, a space, and the dictionary's page_title text. For example,
            // the title "Help" becomes "Help " followed by that page_title text.
            contentDescriptionRes = title + " " + stringDictionary.getString(R.string.page_title)
            supportActionBar?.apply {
                show()
                setTitle(title)
                // The content description is set only when the title container already has a child
                // view.
                if (titleContainer.childCount > 0) {
                    titleContainer.getChildAt(0).contentDescription = contentDescriptionRes
                }
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.activity_settings, fragment)
            // Uses the same state-loss-tolerant commit as LegalOptionActivity, so a late refresh
            // still goes through.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun refreshUI(action: String?) {
        // Ignores the action argument and rebuilds the fragment and title from the same intent
        // path.
        setupMenu()
    }
}
