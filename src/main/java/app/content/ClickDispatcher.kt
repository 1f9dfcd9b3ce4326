/*
 * Routes a click to one of several screens and widgets: the kind number given at construction
 * picks the branch in onClick, and the target is cast to the type that branch expects. Most
 * branches read state straight off the target (binding, navigator, view models, buttons), then
 * navigate, start playback, broadcast or post work. Every kind not listed falls to the
 * MovieDetailsFragment branch. The target and kind must match; otherwise the cast in the chosen
 * branch throws ClassCastException.
 */
package app.content

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.OverlayRunnable
import app.dispatch.DispatchCallback
import app.eas.EasAlertManager
import app.eas.SettingsScreen
import app.movies.MovieDetailsFragment
import app.observers.ObserverWrapper
import app.playback.StandbyFragment
import app.profile.ProfileFragment
import app.profile.ProfileState
import app.recent.RecentFragment
import app.recording.ui.RecordingsFragmentHolder
import app.search.SearchFragment
import app.search.options.SearchOptionsFragment
import app.tuning.ForceTuneTask
import app.ui.MigrationUpgradeDialog
import app.ui.actions.LiveFilterDialog
import com.google.android.material.search.SearchView
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgFavoriteStore
import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.tasks.CallbackAdapter
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.connect.mobile.ContentListPresenter
import com.symerex.client.connect.mobile.ForceUpgradeActivity
import com.symerex.client.connect.mobile.epg.LiveContainerFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFlowController
import com.symerex.client.connect.mobile.recordings.RecordingDetailFragment
import com.symerex.client.connect.mobile.recordings.RecordingPlaybackListener
import com.symerex.client.connect.mobile.recordings.screens.DeletedRecordingFragment
import com.symerex.client.connect.tv.live.TransitionOverlayLayout
import com.symerex.client.connect.tv.settings.AgreementFragment
import com.symerex.client.util.StringUtils

// Shared click listener; kind selects which target type handles the click.
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Each branch casts target to its own type, so one listener class can serve several
        // unrelated hosts. For example, kind 4 requires a SearchFragment.
        when (kind) {
            // Function1 lambda (index 11)
            11 -> {
                // The generic type is erased at runtime, so the cast is unchecked. It only fails
                // later if the function rejects the View argument.
                @Suppress("UNCHECKED_CAST")
                (target as Function1<View, Unit>).invoke(view)
            }
            // RecentFragment (index 2)
            2 -> {
                val rf = target as RecentFragment
                // Hides the list before clearing the history behind it, then puts focus back in
                // the search input so typing can resume.
                rf.binding?.recentContainer?.visibility = View.INVISIBLE
                rf.recentManager.history.clear()
                rf.binding?.searchInput?.requestFocus()
            }
            // SearchFragment (index 4)
            4 -> {
                val sf = target as SearchFragment
                val filterFrag = SearchOptionsFragment()
                val filter = sf.searchFilter
                // Carries the current filter into the new options screen only when one is set.
                // Otherwise the new fragment keeps its own default.
                if (filter != null) filterFrag.searchFilter = filter
                sf.navigator.open(filterFrag, true)
            }
            // StandbyFragment (index 1)
            1 -> (target as StandbyFragment).navigator.popFragment(true)
            // RecordingsFragmentHolder (index 5)
            5 -> {
                val holder = target as RecordingsFragmentHolder
                val rf = holder.recordingsFragment
                // Ends selection mode first. selected then starts empty and is handed to an
                // ObserverWrapper registered on selectedItems.
                rf.actionMode.finish()
                val selected = mutableListOf<ContentData>()
                rf.viewModel.selectedItems.observe(rf.viewLifecycleOwner, ObserverWrapper(selected, 3))
                // The action runs only if the list is non-empty at this point, right after observe
                // is registered.
                if (!StringUtils.isEmpty(selected)) {
                    rf.rowHelper.performAction(
                        selected,
                        DispatchCallback(rf, 24)
                    )
                }
            }
            // ProfileFragment (index 6)
            6 -> {
                val pf = target as ProfileFragment
                val profileState = ProfileState()
                // Both flags are turned off before opening, so the profile screen appears without
                // toolbar or navigation.
                profileState.showToolbar = false
                profileState.showNavigation = false
                pf.navigator.open(profileState, true)
            }
            // ForceUpgradeActivity (index 9)
            9 -> {
                val activity = target as ForceUpgradeActivity
                val intent = Intent("com.symerex.mobiconnect.FORCE_UPGRADE_CANCELLED")
                // Other components are notified through the app-local broadcast before the
                // activity closes, so they learn the upgrade was declined.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                activity.finish()
            }
            // LiveContainerFragment (index 0)
            0 -> {
                val fragment = target as LiveContainerFragment
                val context = fragment.getContext()
                // getContext is null when the fragment is detached. In that case the click does
                // nothing instead of building a dialog.
                if (context != null) {
                    LiveFilterDialog(context, ContentHandler(fragment, 0)).show()
                }
            }
            // SearchView (index 3)
            3 -> {
                val sv = target as SearchView
                sv.editText.setText("")
                sv.requestFocusAndShowKeyboard()
            }
            // TransitionOverlayLayout (index 16)
            16 -> {
                val ol = target as TransitionOverlayLayout
                val fm = ol.favoritesManager
                // Toggles favorite mode. If it is on, the button is deselected and the shared
                // store flag is cleared. If it is off but favorites are offered, both are switched
                // on. If neither holds, nothing changes.
                when {
                    FavoritesManager.isFavoriteModeEnabled(fm) -> {
                        ol.buttonFavorite.setSelected(false)
                        EpgFavoriteStore.getInstance().isFavoriteEnabled = false
                    }
                    fm.hasOfferedFavorites() -> {
                        ol.buttonFavorite.setSelected(true)
                        EpgFavoriteStore.getInstance().isFavoriteEnabled = true
                    }
                }
                // The overlay runnable is posted 50 ms later rather than run inline, so it runs
                // after this click has been handled.
                ol.postDelayed(OverlayRunnable(ol, 23), 50L)
            }
            // DeletedRecordingFragment (index 12)
            12 -> {
                val df = target as DeletedRecordingFragment
                df.hideProgress()
                val mgr = df.recordingActionHandler
                val mrvm = df.manageRecordingsViewModel
                val lo = df.getViewLifecycleOwner()
                val sel = mutableListOf<ContentData>()
                // Unlike kind 5, performAction is called even when sel is empty.
                mrvm.selectedItems.observe(lo, ObserverWrapper(sel, 3))
                val cb = CallbackAdapter(df, 11)
                mgr.performAction(sel, cb)
            }
            // RecordingDetailFragment (index 10)
            10 -> {
                val rdf = target as RecordingDetailFragment
                val pmb = rdf.playMovieButton
                // The play button is made unclickable before playback starts, so a repeated tap
                // cannot start a second playback from this button.
                pmb.setClickable(false)
                MobilePlaybackFlowController.startPlayback(
                    rdf.getActivity(),
                    rdf.content,
                    RecordingPlaybackListener(rdf),
                    true
                )
            }
            // AgreementFragment (index 13)
            13 -> {
                val af = target as AgreementFragment
                // The decline callback is optional. The button is disabled whether or not a
                // callback exists, and the screen closes only when closeOnDecline is set.
                af.config().onDecline?.run()
                af.declineButton.setClickable(false)
                if (af.config().closeOnDecline) af.navigator.close(true)
            }
            // ContentListPresenter (index 8)
            8 -> {
                val clp = target as ContentListPresenter
                val tag = view.tag.toString()
                // The row index comes from the view's tag. A tag that does not parse as an
                // integer, such as "abc", falls back to index 0.
                val index = try { Integer.parseInt(tag) } catch (e: Exception) { 0 }
                val content = clp.items.get(index) as ContentData?
                if (content != null && content.description != null) {
                    clp.onItemClick(index, content)
                }
                val playData = clp.items.get(index) as ContentData?
                if (playData != null) {
                    MobilePlaybackFlowController.startPlayback(clp.activity, playData, null, false)
                } else {
                    // A null item is logged with its position instead of starting playback.
                    Logger2.get().warn("b",
                        "BaseContentFragment, onItemClick(), Item is null! Position={}",
                        index)
                }
            }
            // MigrationUpgradeDialog (index 14)
            14 -> {
                val mud = target as MigrationUpgradeDialog
                mud.dismiss()
                mud.handleUpgradeConfirm?.invoke()
                val ctx = mud.mActivity
                // Opens the store page for this app's own package name, after the dialog is
                // dismissed and any confirm callback has run.
                ClientUtils.openPlayStore(ctx, ctx.getPackageName())
            }
            // SettingsScreen (index 15)
            15 -> {
                val ss = target as SettingsScreen
                Logger2.get().info("EANAlertRenderer", "Start Force Tuned Channel")
                // The alert flag is set before the tune task is posted to the main looper, so it
                // is already true when ForceTuneTask runs.
                EasAlertManager.alertActive = true
                val fc = ForceTuneTask(EasAlertManager.alertPresenter, ss.channel)
                Handler(Looper.getMainLooper()).post(fc)
                // The subscription is disposed at most once and then cleared, so a second click
                // finds null and skips dispose.
                if (ss.subscription != null) ss.subscription!!.dispose()
                ss.subscription = null
            }
            // Default: MovieDetailsFragment
            else -> {
                val mdf = target as MovieDetailsFragment
                mdf.navigator.navigateToContent(mdf.displayedContent, null)
            }
        }
    }
}
