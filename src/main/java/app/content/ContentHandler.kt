/*
 * Bundles many small callbacks into one object whose integer kind, fixed at construction, decides
 * what each Provider, Consumer, Function3, Predicate, continuation and Single source method does.
 * Each constructor captures one or two values in target and second, and each branch casts them to
 * the type that branch expects. A handler built with a target that does not match its kind fails
 * with a ClassCastException once the method runs. Values emitted to accept() are routed into
 * fragments, view models and managers. The PCD filter helpers store filter choices per screen and
 * profile.
 */
package app.content

import app.content.deeplink.DeeplinkValidator
import app.mobile.callbacks.EpgDmaViewModel
import binding.ComponentHolder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.device.DevicePollingManager
import com.symerex.client.connect.core.errors.AccountMigrationErrorHandler
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.parental.ParentalControlsView
import com.symerex.client.connect.core.pcd.PCDSelectedFilters
import com.symerex.client.connect.core.profile.LocalProfileDataManager
import com.symerex.client.connect.core.recording.ManageRecordingsModel
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.ScheduleRequest
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.search.SearchModel
import com.symerex.client.connect.core.util.DialogUtils
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.connect.mobile.home.subnav.SubNavigationChildFragment
import com.symerex.client.connect.mobile.settings.DnsFragment
import com.symerex.client.connect.tv.hpt.ui.AdItem
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.CollectionUtils
import dialogs.MessageDialog
import io.reactivex.rxjava3.disposables.Disposable
import filters.LiveFilterState
import com.symerex.client.connect.core.epg.LiveFilter
import com.symerex.client.connect.mobile.epg.LiveContainerFragment
import app.connect.factories.AppModule
import profiles.DeleteProfileObserver
import profiles.DeleteProfilePresenter
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import app.perf.AdLoadContext
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.tv.hpt.util.AdImagePrefetcher
import com.symerex.client.connect.tv.hpt.util.HeroImageListener
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import services.ServiceClient
import support.Defaults
import sync.SyncController
import tasks.AsyncResult
import tasks.ResultContinuation
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import javax.inject.Provider

class ContentHandler : Provider<Any?>, Consumer<Any>, Function3<Any, Any, Any, AdItem>, Predicate<Any>, ResultContinuation, SingleOnSubscribe<AdItem> {

    // region Shared
    /** Discriminator — identifies which branch each method runs. */
    @JvmField
    val kind: Int

    /** The single captured value, cast at each use site by the kind's branch. */
    @JvmField
    var target: Any?

    /** [marker] only selects this overload; [kind] picks the branch and nothing is captured. */
    constructor(marker: Byte, kind: Int) {
        // No value is captured, so any branch that reads target would fail its cast.
        this.kind = kind
        this.target = null
    }

    /**
     * This is the general form: the caller pairs the captured value with the kind whose branch
     * will cast it.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /** The second captured value, for the kinds that take two (kind 15: the ad's image prefetcher). */
    @JvmField
    var second: Any? = null

    /**
     * This is the only constructor that sets second, which subscribe() reads as the image
     * prefetcher.
     */
    constructor(kind: Int, target: Any?, second: Any?) {
        this.kind = kind
        this.target = target
        this.second = second
    }

    /**
     * This is the form the PCD filter helpers need, since both cast target to ProfileManager.
     */
    constructor(profileManager: ProfileManager) {
        this.kind = 15
        this.target = profileManager
    }

    /**
     * Only the provider is kept; module is not stored. The provider is resolved each time get()
     * runs, so every validator is built from the ClientConfig current at that call.
     */
    constructor(module: AppModule, clientConfigProvider: Provider<*>) {
        this.kind = 2
        this.target = clientConfigProvider
    }

    /**
     * Kind 25 has no arm of its own in get() or accept(), so it takes their else branches, with
     * Defaults.instance as the target.
     */
    constructor() {
        this.kind = 25
        this.target = Defaults.instance
    }

    // endregion

    override fun get(): Any = when (kind) {
        // Every kind except 2 falls through to the ServiceClient branch, which needs a
        // ComponentHolder target for its context.
        2 ->     DeeplinkValidator(
        (target as Provider<*>).get() as ClientConfig
    )

        else ->     ServiceClient(
        (target as ComponentHolder).context as Context,
        com.symerex.client.connect.core.util.AppConfig(),
        com.symerex.client.connect.core.util.CompletableFactory(13)
    )
    }

    /**
     * Each arm first casts the emitted value to the type its stream delivers (a list, Boolean,
     * Number, Throwable or Disposable). A wrong pairing of kind and stream therefore fails at that
     * cast.
     */
    override fun accept(t: Any) {
        when (kind) {
            // A filter picked in the Live tab's filter dialog redraws the guide.
            0 -> (target as LiveContainerFragment).onFilterSelected(t as LiveFilter)
            // An empty list leaves the content and empty views as they were. Loading still
            // finishes and the spinner is hidden.
            3 -> {
                val dataList = t as List<*>
                val hasData = CollectionUtils.isNotEmpty(dataList)
                val fragment = target as SubNavigationChildFragment
                if (hasData) {
                    fragment.contentView?.visibility = View.VISIBLE
                    fragment.emptyView?.visibility = View.GONE
                    @Suppress("UNCHECKED_CAST")
                    fragment.items.addAll(dataList as Collection<Nothing>)
                    fragment.adapter?.notifyDataSetChanged()
                }
                fragment.onDataLoaded()
                fragment.loadingView?.visibility = View.GONE
            }

            5 -> {
                // LiveData.setValue must be called on the main thread, so this consumer has to
                // observe there.
                val isInHome: Boolean? = t as Boolean
                (target as EpgDmaViewModel).inHomeLiveData.setValue(isInHome)
            }
            
            // The progress indicator is hidden before anything else, so it is cleared whether or
            // not a dialog follows.
            7 -> {
                val originalError: Throwable = t as Throwable
                Logger2.getInstance().debug("NET003DEBUG", "Delete Profile Model profile remove error: {}", originalError)
                val presenter = (target as DeleteProfileObserver).presenter as DeleteProfilePresenter
                Logger2.getInstance().debug("NET003DEBUG", "Error while deleting profile:", originalError)
                presenter.screen.hideProgress()
                Logger2.getInstance().error("a", "Error while deleting profile: ${originalError.message}")
                val message = "Error while deleting profile: $originalError"
                val listener = presenter.listener
                Logger2.getInstance().debug("NET003DEBUG", "ManageProfilesFragment.handleError()")
                val fragment: Fragment = listener.fragment
                // The generic error dialog is shown only when the account-migration handler does
                // not consume the error.
                if (!AccountMigrationErrorHandler.handleAccountMigrationError(originalError, fragment.activity)) {
                    val builder = MessageDialog.Builder(message)
                    builder.titleRes = 2132018050
                    builder.buttonRes = 2132017465
                    builder.prepare()
                    builder.show(fragment.activity)
                }
            }
            
            // The tick value is ignored, and each emission adds both tags. Because selectedTags is
            // a set-like collection that is reused, repeated ticks re-add the same tags and then
            // publish the same instance again.
            9 -> {
                (t as Number).toLong()
                val contentGroup = target as LiveFilterState
                contentGroup.selectedTags.add("live-now")
                contentGroup.tagsLiveData.setValue(contentGroup.selectedTags.apply { add("on-now") })
            }
            
            // Only the fact that a tick arrived matters; its count is discarded.
            13 -> {
                (t as Number).toLong()
                (target as DevicePollingManager).devicePollingCallback.onPollTick()
            }
            
            // The view's progress is hidden before the performer's shared error handling runs, so
            // the spinner never outlives the failed PIN change.
            14 -> {
                val error: Throwable = t as Throwable
                Logger2.getInstance().debug("ParentalControlsUseCasePerformer", "Error while performsChangePin ${error.localizedMessage}")
                val performer = target as ParentalControlsUseCasePerformer
                (performer.viewInterface as ParentalControlsView).hideProgress()
                ParentalControlsUseCasePerformer.handleError(performer, error)
            }
            // This runs on subscription, so the selection is cleared as soon as the operation
            // starts, not when it finishes.
            16 -> {
                t as Disposable
                (target as ManageRecordingsModel).selectedRecordings.clear()
            }
            // Existing recordings that appear in the new list are first removed locally, then
            // every new item is applied as an update. For example, target [A, B] and t [B, C]
            // delete B, then update B and C. Matching uses equals().
            17 -> {
                @Suppress("UNCHECKED_CAST")
                val itemsToUpdate = t as List<Recording>
                @Suppress("UNCHECKED_CAST")
                (target as Iterable<Recording>).forEach {
                    if (itemsToUpdate.contains(it)) {
                        RecordingManager.modifyLocalIndividualRecordings(it, "delete", false)
                    }
                }
                itemsToUpdate.forEach {
                    RecordingManager.modifyLocalIndividualRecordings(it, "update", false)
                }
            }
            18 -> {
                t as Disposable
                target as ScheduleRequest
            }
            19 -> {
                t as Throwable
                (target as SeriesOptionsPresenter).navigator.dismissChannelList()
            }
            // Both DNS switches are turned off before the alert, so the UI does not show a setting
            // that failed to apply.
            21 -> {
                val throwable = t as Throwable
                val dnsFragment1 = target as DnsFragment

                dnsFragment1.localDnsSwitch.isChecked = false
                dnsFragment1.globalDnsSwitch.isChecked = false

                DialogUtils.showErrorAlert(
                    2132017883,
                    throwable,
                    dnsFragment1.dnsSettings
                )
            }
            
            else -> {
                // This branch serves every kind not listed above. It only logs and expects a
                // multiview view model as target.
                val e: Throwable = t as Throwable
                val message = "Error loading multiview channels! $e"
                target as com.symerex.client.connect.tv.multiview.viewmodel.MultiViewViewModel
                com.symerex.client.connect.tv.multiview.viewmodel.MultiViewViewModel.log(message)
            }
        }
    }

    /**
     * The captured AdItem is changed in place and returned. It takes visibility from the second
     * result and the expanded state from the third. The first argument is only cast.
     */
    override fun apply(ignored: Any, titleResult: Any, secondaryCustomCreativeResult: Any): AdItem {
        val main = ignored as AdItem
        val title = titleResult as AdItem
        val ad = secondaryCustomCreativeResult as AdItem
        var selectedEvent = target as AdItem;selectedEvent.visible =
            title.visible; selectedEvent.expanded = ad.expanded; return selectedEvent
    }

    /**
     * An empty screen name becomes "UNKNOWN". For example, "" with profile id p1 gives
     * "PCD_FILTERS-UNKNOWN-p1". The key uses AppManager's active profile, while the stored data is
     * read under the captured ProfileManager's profile. A null result means that profile has no
     * data or no entry under this key.
     */
    fun loadPcdFilters(screenName: String): PCDSelectedFilters? {
        val manager = LocalProfileDataManager(PreferencesManager.getInstance())
        val key = "PCD_FILTERS-${screenName.ifEmpty { "UNKNOWN" }}-${AppManager.profileManager.activeProfileId}"
        val data = manager.getProfileData((target as ProfileManager).activeProfileId)
        return data?.pcdSelectedFiltersMap?.get(key)
    }

    /**
     * The key is built exactly as in loadPcdFilters, so a save followed by a load for the same
     * screen and profile finds the same entry.
     */
    fun savePcdFilters(screenName: String, t: PCDSelectedFilters?) {
        val manager = LocalProfileDataManager(PreferencesManager.getInstance())
        val key = "PCD_FILTERS-${screenName.ifEmpty { "UNKNOWN" }}-${AppManager.profileManager.activeProfileId}"
        manager.putPcdFilters(key, t, (target as ProfileManager).activeProfileId)
    }

    /**
     * The search model's matching rule decides which content items pass.
     */
    override fun test(t: Any): Boolean = SearchModel.isMatch(target as SearchModel, t as ContentData)

    /**
     * The incoming task is not consulted. The continuation always yields the task held by the
     * controller's current result provider.
     */
    override fun then(task: Any?): AsyncResult = (target as SyncController).resultProvider.get().task

    /**
     * Kind 15 (target: the AdItem, second: the AdImagePrefetcher) loads the ad's hero image; the
     * ad reaches the emitter through HeroImageListener whatever the outcome.
     */
    override fun subscribe(emitter: SingleEmitter<AdItem>) {
        val ad = target as AdItem
        // The context is started before the request is issued, so its timing covers the whole
        // image fetch that the listener later completes.
        val loadContext = AdLoadContext(-1L, -1L, "HPTHeroImage")
        loadContext.start()
        val listener = HeroImageListener(loadContext, emitter, ad, second as AdImagePrefetcher)
        FrescoImage(ad.createHeroImageRequest(null)).load(listener)
    }
}
