/*
 * Routes a click to one of many screens and presenters, chosen by the integer kind passed when the
 * listener is built. Each branch casts target to the type its kind expects and calls into that
 * object. Nothing is kept between clicks except the two constructor values. The caller must pair
 * each kind with a matching target: a wrong pairing does not fail at construction but throws
 * ClassCastException on the first click. Kinds with no branch of their own fall into the
 * transition overlay branch.
 */
package app.ui.content

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.dispatch.DispatchCallback
import app.eas.SettingsScreen
import app.loginalert.MobiAlertDialog
import app.mobile.callbacks.FragmentTask
import app.tasks.ActivityNavigator
import app.ui.MigrationUpgradeDialog
import app.ui.recording.RecordingOptionsFragment
import actions.ActionRunner
import search.SearchQueryHandler
import navigation.ModulePathResolver
import com.google.android.material.search.SearchView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.applifecycle.AppUpgradeStartedEvent
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptionsView
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.UpgradeManager
import com.symerex.client.connect.mobile.ContentListPresenter
import com.symerex.client.connect.mobile.ForceUpgradeActivity
import com.symerex.client.connect.mobile.parental.ConfirmPinActivity
import com.symerex.client.connect.mobile.parental.CreatePinActivity
import com.symerex.client.connect.mobile.parental.PinEntryBaseActivity
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.settings.PrivacyMenuFragment
import com.symerex.client.connect.tv.live.LiveCatchupFragment
import com.symerex.client.connect.tv.live.TransitionOverlayLayout
import com.symerex.client.connect.tv.settings.profiles.AddProfilePresenter
import com.symerex.client.connect.tv.settings.profiles.ProfileDetailsFullViewFragment
import com.symerex.client.util.ContextInfoProvider
import com.symerex.client.util.TimeUtils

/**
 * One listener class serves every kind. target is held as Any and only checked by the cast in the
 * branch that its kind selects.
 */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * The data argument is not stored. This form always produces kind 0.
     */
    constructor(target: AdRowCallback, data: ContentData) : this(target, 0)

    /**
     * Every branch reads target, and only some read the clicked view. Kinds 1 and 11 depend on the
     * view; kind 21 reads the fragment's own button, not the view passed in.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Nothing to do for this kind beyond the type check.
                target as AdRowCallback
            }
            1 -> {
                // Submit the clicked view's text as the query
                val d = target as SearchQueryHandler
                // The clicked view must be a TextView. Its current text, converted to a String,
                // becomes the submitted query.
                val q = (view as TextView).text.toString()
                d.queryListener.submitQuery(q)
            }
            2 -> {
                // SearchView → hide, unless already hidden or hiding
                val sv = target as SearchView
                // The view is not consulted. The call goes straight to the SearchView's own hide.
                sv.hide()
            }
            3 -> {
                // Pass the fragment's recording request on with a callback
                val f = target as RecordingOptionsFragment
                // The request is read from the fragment at click time, so a request replaced after
                // the listener was built is the one sent.
                f.recordingActions.perform(f.recordingRequest, DispatchCallback(f, 19))
            }
            4 -> {
                // MobilePlaybackFragment inline mode → run the task on the UI thread
                val f = target as MobilePlaybackFragment
                if (f.playbackMode == MobilePlaybackFragment.PlaybackMode.INLINE) {
                    // Only inline mode reacts, and other modes ignore the click. activity!! throws
                    // if the fragment is detached from its activity when clicked.
                    f.activity!!.runOnUiThread(FragmentTask(f, 0))
                }
            }
            // Kinds 7 and 10 take the same target type. 7 closes the navigator and 10 saves
            // through it.
            7 -> {
                (target as SeriesOptionsPresenter).navigator.close()
            }
            9 -> {
                // SeriesRecordingOptionsView → navigator close
                val v = target as SeriesRecordingOptionsView
                // The call reaches the navigator through the view's presenter and dismisses the
                // channel list.
                v.presenter.navigator.dismissChannelList()
            }
            10 -> {
                // SeriesOptionsPresenter → navigator save
                val p = target as SeriesOptionsPresenter
                p.navigator.save()
            }
            11 -> {
                // ContentListPresenter cell click → open the item at the tagged position
                val p = target as ContentListPresenter
                // An untagged view ends the click here with no effect.
                val tag = view.tag ?: return
                // A tag that does not parse as an integer falls back to position 0. For example,
                // tag "3" opens item 3, and tag "abc" opens item 0.
                val pos = try { tag.toString().toInt() } catch (ignored: Exception) { 0 }
                // The item and its id are both checked for null. Only an item with an id triggers
                // the presenter callback and navigation.
                val cd = p.items[pos] as ContentData?
                if (cd != null) {
                    val id = cd.id
                    if (id != null) {
                        // The presenter is told of the click before navigation starts.
                        p.onItemClick(pos, cd)
                        val path = ModulePathResolver.getContentPath(cd, null, false)
                        ActivityNavigator.navigate(p.activity, path, null, 39324, null)
                    }
                }
            }
            12 -> {
                // ForceUpgradeActivity → start the upgrade and log it
                val act = target as ForceUpgradeActivity
                val prefs = PreferencesManager.getInstance()
                // The upgrade is launched first. Recording the start time and logging follow on
                // the same thread afterwards.
                UpgradeManager.getInstance().launchUpgrade(act)
                val startMs = TimeUtils.currentTimeMillis()
                // apply() saves the timestamp asynchronously, so the following code does not wait
                // for the write.
                prefs.editor.putLong("app_upgrade_start_timestamp", startMs).apply()
                // When no version was ever stored, the "UNKNOWN" default is read, and the next
                // line maps it to an empty string.
                val lastVer = prefs.preferences.getString("LAST_LAUNCHED_APP_VERSION", "UNKNOWN")!!
                act.lastLaunchedVersion = if (lastVer == "UNKNOWN") "" else lastVer
                // The app info is updated with the version from the line above before the
                // upgrade-started event is logged.
                Logger2.getInstance().appInfo.update(ContextInfoProvider.from(act.getApplicationContext()), act.lastLaunchedVersion, null, true)
                Logger2.getInstance().log(AppUpgradeStartedEvent())
            }
            13 -> {
                // Cancel the dialog
                val dialog = target as PinEntryBaseActivity
                // The call goes to the activity's own cancel, not to a separate dialog object.
                dialog.cancel()
            }
            14 -> {
                // ConfirmPin activity → confirm
                val activity = target as ConfirmPinActivity
                activity.submitPin()
            }
            15 -> {
                // CreatePin activity → reset the pin entry view
                val activity = target as CreatePinActivity
                // This asks the pin entry view for input after a delay and does not clear what was
                // entered.
                activity.pinEntryView.requestInputDelayed()
            }
            16 -> {
                // PrivacyMenuFragment → open the configured page with the action bar hidden
                val f = target as PrivacyMenuFragment
                // This Intent carries only the extra show_action_bar=false, which is handed to the
                // navigator.
                val extras = Intent().apply { putExtra("show_action_bar", false) }
                // The target is the base URL, then a string resource, then a fixed query
                // "?isDeepLink=false", joined with no separator.
                val entry = ModulePathResolver.getBaseUrl() + ModulePathResolver.context.getString(2132018413) + "?isDeepLink=false"
                ActivityNavigator.navigate(f.activity, entry, null, 0, extras)
            }
            17 -> {
                // AddProfilePresenter → show profile details unless a migration was started
                val p = target as AddProfilePresenter
                val cb = p.callback
                // When the callback is missing, or it reports that it started a migration, the
                // click does nothing more.
                if (cb != null && !cb.startUnityMigrationIfNeeded()) {
                    val fragment = ProfileDetailsFullViewFragment()
                    val ui = cb.uiFragmentInterface
                    // The new fragment is pushed only if the callback exposes a UI fragment
                    // interface; otherwise it is dropped.
                    if (ui != null) ui.pushUiFragment(fragment, true)
                }
            }
            18 -> {
                // MigrationUpgradeDialog → onConfirm?.invoke(), then dismiss
                val d = target as MigrationUpgradeDialog
                val cb = d.handleUpgradeConfirm
                // The confirm handler runs before the dismissal. The dialog is dismissed even when
                // no handler is set.
                if (cb != null) cb.invoke()
                d.dismiss()
            }
            19 -> {
                // MobiAlertDialog → report the negative button via dialogCallback
                val d = target as MobiAlertDialog
                val cb = d.dialogCallback
                // -2 is Android's DialogInterface.BUTTON_NEGATIVE. Unlike kind 18, no dismiss call
                // is made here.
                if (cb != null) cb.onClick(d, -2)
            }
            20 -> {
                val screen = target as SettingsScreen
                screen.onButtonClicked()
            }
            21 -> {
                // LiveCatchupFragment → toggle the EPG line-up between home and local
                val f = target as LiveCatchupFragment
                // The button only acts while the guide is visible; otherwise the click is ignored.
                if (LiveCatchupFragment.isGuideVisible(f.guideFragment)) {
                    val m = AppManager.clientDictionary
                    // Compare button label against the home line-up string to decide direction
                    val label = f.epgButton.text.toString()
                    val homeLabel = m.getString(2132017908)
                    // The button shows the mode that a press will switch to. After switching, it
                    // is relabelled with the other string, so successive clicks alternate between
                    // home and local.
                    if (label == homeLabel) {
                        f.setTitle(2132017908)
                        f.epgDmaManager.dmaMode = EpgDmaManager.EpgDmaMode.HomeLineUp
                        f.epgButton.text = m.getString(2132018017)
                    } else {
                        f.setTitle(2132018017)
                        f.epgDmaManager.dmaMode = EpgDmaManager.EpgDmaMode.LocalLineUp
                        f.epgButton.text = m.getString(2132017908)
                    }
                    val g = f.guideFragment
                    // The list is refreshed only once the guide has channel data and a view. The
                    // overlay is hidden either way.
                    if (g.channelData != null && g.getView() != null) {
                        g.refreshList()
                        g.refreshSelection()
                    }
                    f.hideGuideOverlay()
                }
            }
            else -> {
                // TransitionOverlayLayout click → hideOverlay
                val tol = target as TransitionOverlayLayout
                // This branch catches every kind without a branch, including 5, 6 and 8, so those
                // also need a TransitionOverlayLayout target.
                tol.hideOverlay(true)
            }
        }
    }
}
