/*
 * Opens one legal screen chosen by the path of the intent's data URI, so a deep link or an in-app
 * link lands on the matching fragment. onCreate reads the show_action_bar extra first, then
 * showLegalFragment matches the encoded path against path string resources and picks a fragment
 * and a title. The chosen fragment goes into currentFragment, which getScreenName and
 * onBackPressed both read. refreshUI runs the same matching again and replaces the shown fragment
 * with a new instance.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.loginalert.ErrorListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseActivity
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.connect.mobile.R

/**
 * Activity to show the selected Legal menu option details.
 */
class LegalOptionActivity : BaseActivity() {
    /**
     * Null until a path matches, and also when no path ever matches; getScreenName falls back to
     * SCREEN_NAME and onBackPressed falls back to default back handling while it is null.
     */
    var currentFragment: BaseFragment? = null
    /**
     * Set once in onCreate and read on every showLegalFragment call, including calls made through
     * refreshUI.
     */
    var showActionBar = true

    public override fun getOnErrorListener(): ErrorListener.Callback? {
        return null
    }

    override fun getScreenName(): String {
        return currentFragment?.getScreenName() ?: SCREEN_NAME
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        if (intent != null) {
            val extras = intent.extras
            // A missing intent, missing extras or a missing key all give true, so the action bar
            // is shown unless the caller passes false.
            showActionBar = extras?.getBoolean("show_action_bar", true) ?: true
        }

        showLegalFragment()
    }

    /**
     * load the legal module fragment based on the deep link
     */
    private fun showLegalFragment() {
        var fragment: BaseFragment? = null
        var title = 0
        // The encoded path leaves out the query, so a link such as base + path +
        // "?isDeepLink=false" still matches its path branch. With no data URI this is null, no
        // branch matches, and the activity keeps its empty layout.
        val legalOptionsValue = intent?.data?.encodedPath

        when (legalOptionsValue) {
            getString(R.string.about_nielsen_path) -> {
                fragment = AboutNielsenFragment()
                title = R.string.menu_item_discover_x
            }
            getString(R.string.terms_of_service_path) -> {
                // The web version is used only when the dictionary holds a non-empty
                // terms_of_service_url; otherwise TermsFragment shows dictionary text instead.
                fragment = if (!AppManager.clientDictionary
                        .getString("terms_of_service_url").isNullOrEmpty()
                ) {
                    createWebFragment("screen_terms_and_condition")
                } else {
                    TermsFragment()
                }
                title = R.string.terms
            }
            getString(R.string.terms_of_service_agreement_path) -> {
                fragment = TermsOfServiceAgreementFragment()
                title = R.string.terms
            }
            getString(R.string.privacy_policy_path) -> {
                fragment = createWebFragment("screen_privacy_policy")
                title = R.string.privacy_policy
            }
            getString(R.string.dns_path) -> {
                fragment = DnsFragment()
                title = R.string.do_not_share
            }
            getString(R.string.dns_web_path) -> {
                fragment = DnsWebFragment()
                title = R.string.do_not_share
            }
            getString(R.string.privacy_center_path) -> {
                fragment = createWebFragment("screen_privacy_center")
                title = R.string.privacy_center
            }
            getString(R.string.accessibility_statement_path) -> {
                val genericTitleDescriptionFragment = GenericTitleDescriptionFragment()
                val bundle = Bundle()
                // Uses the same argument key as createWebFragment, so both fragment types read
                // their screen name from one key.
                bundle.putString("screen_name_argument_key", "screen_accessibility_statement")
                genericTitleDescriptionFragment.arguments = bundle
                fragment = genericTitleDescriptionFragment
                title = R.string.menu_item_accessibility_statement
            }
            getString(R.string.vda_path) -> {
                fragment = ViewershipDataAgreementFragment()
                title = R.string.menu_item_viewership_agreement
            }
            getString(R.string.personalized_ads_path) -> {
                fragment = PersonalizedAdsAgreementFragment()
                title = R.string.menu_item_personalized_ads_agreement
            }
            getString(R.string.privacy_menu_path) -> {
                fragment = PrivacyMenuFragment()
                title = R.string.menu_item_privacy_menu
            }
        }

        // Only a matched path changes the action bar or the fragment; an unknown path leaves the
        // screen as it was.
        if (fragment != null) {
            if (showActionBar) {
                setupActionBar()
                supportActionBar?.apply {
                    show()
                    // The title resource id is resolved through the client dictionary, not through
                    // the activity's own resources.
                    setTitle(AppManager.clientDictionary.getString(title))
                }
            } else {
                // The action bar and the toolbar view are both hidden, and the toolbar is set to
                // GONE so it takes no space.
                supportActionBar?.hide()
                findViewById<Toolbar>(R.id.toolbar)?.visibility = View.GONE
            }
            // Set before the transaction, so the screen name and back handling follow the new
            // fragment even while the commit is still pending.
            currentFragment = fragment
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.activity_settings, fragment)
            // Commits even after the state has been saved, for example when refreshUI runs late;
            // the replacement may then be lost if the activity is restored.
            transaction.commitAllowingStateLoss()
        }
    }

    override fun refreshUI(action: String?) {
        // The action argument is ignored, and a new fragment instance replaces the current one.
        showLegalFragment()
    }

    override fun onBackPressed() {
        // A fragment whose backAllowed is false blocks back presses entirely.
        if (currentFragment != null && !currentFragment!!.backAllowed) return
        super.onBackPressed()
    }

    companion object {
        private const val SCREEN_NAME = "LegalOptionActivity"

        /**
         * create the GenericWebFragment
         */
        fun createWebFragment(screenName: String): GenericWebFragment {
            // Builds a GenericWebFragment whose only argument is the screen name under
            // screen_name_argument_key; the activity calls it for the terms of service, privacy
            // policy and privacy center paths.
            val webFragment = GenericWebFragment()
            val arguments = Bundle()
            arguments.putString("screen_name_argument_key", screenName)
            webFragment.arguments = arguments
            return webFragment
        }
    }
}
