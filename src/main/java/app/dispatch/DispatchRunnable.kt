/*
 * Runs one of many unrelated completion callbacks as an RxJava Action. The kind picks the branch,
 * and target is cast to whatever type that branch needs, so a kind paired with the wrong target
 * type throws ClassCastException when run. Most branches end a loading or task state, complete a
 * subject, or refresh a view once asynchronous work has finished. The longest branch, kind 4,
 * reconciles the DMA reported by IpLocationManager with the last stored DMA and the active profile
 * region, records the switch state and lineup mode, and publishes whether the user is in the home
 * market. Any kind not listed dumps a TimingLogger when the target is one.
 */
package app.dispatch

import adapters.AdapterUpdate
import app.eas.EasAlertFragment
import android.util.Log
import android.util.TimingLogger
import android.view.View
import appgraph.LoginComponent
import app.details.DetailsBaseFragment
import io.reactivex.rxjava3.functions.Action
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.TitleLookupDataSource
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.epg.EpgDmaManager
import com.symerex.client.connect.core.lifecycle.AppStartupSequence
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.LocationEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.configureLogin
import com.symerex.client.connect.core.login.configureProfileLogin
import com.symerex.client.connect.core.parental.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.recording.RecordingController
import com.symerex.client.connect.core.sequencer.tasks.DeviceRegistration
import com.symerex.client.connect.core.sequencer.tasks.GeoFenceTask
import com.symerex.client.connect.core.ui.ToastHelper
import com.symerex.client.connect.core.util.FeatureConfig
import com.symerex.client.connect.core.util.PreferencesManager
import com.symerex.client.connect.mobile.modules.featured.ModuleChildActivity
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.OfferRefresher
import com.symerex.client.vending.VendingState
import com.symerex.visualseek.MobiVisualSeek
import diagnostics.Tracer
import dialogs.DialogDisplayer
import io.reactivex.rxjava3.subjects.PublishSubject
import location.IpLocationManager
import overlays.OverlayFragment
import io.reactivex.rxjava3.core.Completable
import app.series.SeriesRequest
import startup.StartupDefaults
import functions.CompletionCallback
import java.io.File

/**
 * kind is fixed at construction, so an instance runs the same branch every time run() is called;
 * target may be null only for the fallback branch, where a null target skips the dump.
 */
class DispatchRunnable(val target: Any?, val kind: Int) : Action
{
    override fun run()
    {
        when (kind) {
            0 -> {
                val loader = target as SeriesContent
                Logger2.instance().debug("Z", "Finished Loading Episode to resume: " + loader.currentContent)
            }
            1 -> {
                val adapter = (target as AdapterUpdate).adapter
                adapter.notifyDataReady()
            }
            2 -> {
                val request = target as SeriesRequest
                val loader = request.seriesLoader as SeriesContent
                val details = loader.content
                // refId is overwritten only when the loaded content has one, and detailsRequest is
                // rebuilt only when a current episode exists; otherwise the request keeps its
                // earlier values.
                details?.refId?.let { request.refId = it }
                loader.currentContent?.also { request.detailsRequest = CatchupItem(CatchupItem.Builder(it)) }
            }
            3 -> {
                val source = target as ModuleChildActivity.ChildModuleDataSource
                source.hasMore = false
            }
            4 -> {
                val ipLocationManager = target as IpLocationManager
                AppManager.appDependencies.getEpgDmaManager().let { dmaManager ->
                    val userDMA = PreferencesManager.getInstance().preferences.getString("LAST_KNOWN_USER_DMA", "")

                    // Determine EPG Data DMA Switch state when the current User DMA differs from the previously Known User DMA.
                    if (!userDMA.isNullOrEmpty() && userDMA != ipLocationManager.currentDma())
                    {
                        // dmaChanged is set only when a previously saved DMA exists and differs
                        // from the current one; an empty saved value leaves it untouched.
                        dmaManager.dmaChanged = true
                        val profileDMA = dmaManager.profileManager.activeProfileRegion

                        val storedDma = dmaManager.preferenceStore.preferences.getString("LAST_KNOWN_USER_DMA", "")

                        if (!storedDma.isNullOrEmpty() && !profileDMA.isNullOrEmpty())
                        {
                            if (storedDma == profileDMA)
                            {
                                Tracer.shared.checkpoint()
                            }

                            if (storedDma != profileDMA)
                            {
                                Tracer.shared.checkpoint()
                            }
                            val dmaSwitchState: EpgDmaManager.EpgDmaSwitch
                            // Switch state rule: a stored DMA that differs from the profile region
                            // gives OOM_TO_IM, and an equal one gives NONE; e.g. stored "A" with
                            // profile "B" gives OOM_TO_IM, stored "A" with profile "A" gives NONE.
                            if (storedDma != profileDMA)
                            {
                                // Out-of-Market to In-Market switch
                                Tracer.shared.checkpoint()
                                dmaSwitchState = EpgDmaManager.EpgDmaSwitch.OOM_TO_IM
                            }
                            else
                            {
                                dmaSwitchState = EpgDmaManager.EpgDmaSwitch.NONE
                            }
                            // Persist current DMA switch state
                            dmaManager.switchState = dmaSwitchState
                            Logger2.instance().info("EpgDmaManager", "Current DMA SwitchState is " + dmaManager.switchState)
                        }
                        else
                        {
                            // When either the stored DMA or the profile region is empty, the state
                            // falls back to NONE rather than recording a switch.
                            dmaManager.switchState = EpgDmaManager.EpgDmaSwitch.NONE
                        }
                    }

                    // The current DMA is written only after the switch check above, so that check
                    // still reads the value saved on the previous run.
                    ipLocationManager.currentDma().let { dma ->
                        val editor = dmaManager.preferenceStore.editor
                        editor.putString("LAST_KNOWN_USER_DMA", dma)
                        editor.apply()
                    }

                    val defaultMode = EpgDmaManager.EpgDmaMode.Default
                    if (defaultMode == dmaManager.mode)
                    {
                        Tracer.shared.checkpoint()
                    }

                    val currentMode = dmaManager.mode
                    // A LocalLineUp or HomeLineUp mode is reset to Default every time this branch
                    // runs, so a lineup override does not outlive a location update.
                    if (EpgDmaManager.EpgDmaMode.LocalLineUp == currentMode || EpgDmaManager.EpgDmaMode.HomeLineUp == currentMode)
                    {
                        Tracer.shared.checkpoint()
                        dmaManager.mode = defaultMode
                    }

                    // dmaPublished makes dmaSubject emit the current DMA only on the first run for
                    // a given manager; later runs reach listeners only through dmaObserver below.
                    if (!ipLocationManager.dmaPublished)
                    {
                        ipLocationManager.dmaPublished = true
                        ipLocationManager.dmaSubject.onNext(ipLocationManager.currentDma())
                    }

                    // Determine whether the user is in the home market.
                    val currentDMA = ipLocationManager.currentDma()
                    val inHomeMarket: Boolean

                    val profileManager = ipLocationManager.profileManager
                    val profileRegion = profileManager.activeProfileRegion
                    // In-market decision: DMA "A" with region "A" is in-market, and "A" with "B"
                    // is out. An empty DMA with disable_home_dma_fallback on fails closed to
                    // out-of-market, while any other empty case, including an empty profile
                    // region, fails open to in-market.
                    if (StringUtils.isNotEmpty(currentDMA) && StringUtils.isNotEmpty(profileRegion))
                    {
                        // If both User DMA and Profile DMA are non-empty strings, simply compare two DMA strings to determine in-market.
                        inHomeMarket = currentDMA == profileRegion
                    }
                    else if (StringUtils.isEmpty(currentDMA) && ipLocationManager.featureFlags.isEnabled("disable_home_dma_fallback"))
                    {
                        Logger2.instance().debug("IpLocationManager", "Got empty User DMA for TV device. Fail close to Out-of-market!")
                        inHomeMarket = false
                    }
                    else
                    {
                        Logger2.instance().debug("IpLocationManager", "Got empty User DMA or Profile region. Fail open to In-market!")
                        inHomeMarket = true
                    }

                    // Publish whether the user is in the home market or not
                    profileManager.publishInHomeStateChange(inHomeMarket)

                    // dmaObserver is told the current DMA on every run, after the in-home state
                    // has been published.
                    ipLocationManager.dmaObserver.onDmaChanged(ipLocationManager.currentDma())
                }
            }

            5 -> {
                val loader = target as FeaturedFragment
                loader.loadingView.visibility = View.GONE
            }
            6 -> {
                val loader = target as TitleLookupDataSource
                loader.loading = false
            }

            7 -> {
                val startUp = target as AppStartupSequence

                // isRunning is cleared before the subject completes, so subscribers reacting to
                // completion already see the sequence as not running.
                startUp.isRunning = false

                StartupDefaults.authMethod
                AppStartupSequence.startupTimer.end("startup")

                // Mark the sequence as initialized.
                startUp.state = AppStartupSequence.SequenceState.INITIALIZED
                // The old subject is completed before it is replaced, so everything waiting on the
                // current completion finishes.
                startUp.subject.onComplete()

                // Replace the subject with a fresh one.
                startUp.subject = PublishSubject.create()
                // The new completion is built from a cached view of the new subject, so it
                // completes once that subject completes, and subscribers that arrive later still
                // receive the terminal event.
                startUp.completion = Completable.fromObservable(startUp.subject.cache())
            }
            8 -> {
                val emitter = target as CompletionCallback
                emitter.onComplete()
            }
            9 -> {
                val manager = target as ProfileManager
                configureProfileLogin(manager)
            }
            10 -> {
                val component = target as LoginComponent
                configureLogin(component)
            }
            11 -> {

                val manager = target as ParentalControlsUseCasePerformer
                manager.viewInterface.hideProgress()
                manager.viewInterface.onPinCleared()
            }
            12 -> {
                val viewModel = target as ManageRecordingsViewModel

                viewModel.refresh()
            }
            13 -> {
                val handler = target as RecordingController

                ToastHelper.show(handler.context, handler.strings.getString(2132018813), ToastHelper.Duration.LONG, 28)
            }

            14 -> {
                val flow = target as DeviceRegistration

                Logger2.instance().debug("DeviceRegistration", "Registration success, complete the task")
                // Only the polling flow hands the registered device to deviceRegistrationCallback;
                // other flow types, or a null callback, go straight to completing the task.
                if (DeviceManagerHelper.FlowType.POLLING == flow.flowType)
                {
                    Logger2.instance().debug("DeviceRegistration", "Polling Flow, calling deviceRegistrationCallback onSuccess")
                    flow.deviceRegistrationCallback?.let { callback ->
                        callback.onSuccess(DeviceManager.registeredDevice)
                    }
                }
                // taskComplete runs in every case, after any callback, so the task finishes
                // whether or not a callback was notified.
                flow.taskComplete()
            }
            15 -> {
                val geoFenceTask = target as GeoFenceTask
                Logger2.instance().info(geoFenceTask.tag, "User is within the GeoFence")
                // Location info is set on the event context before LocationEvent is logged, so the
                // logged event carries the in-fence value.
                Logger2.instance().eventContext.setLocationInfo("yes")
                Logger2.instance().logEvent(LocationEvent())
                geoFenceTask.taskComplete()
            }
            16 -> {
                val handler = target as TVDeeplinkActionHandler
                handler.collapsePlayer()
            }
            17 -> {
                val displayer = target as DialogDisplayer

                displayer.show()
            }
            18 -> {
                val viewWrapper = target as DetailsBaseFragment

                // Both halves of dataSource must be ArrayList<ContentData>; the element type is
                // not checked by these casts.
                val channelLogoItems = viewWrapper.dataSource.first as ArrayList<ContentData>
                val podcastLogoItems = viewWrapper.dataSource.second as ArrayList<ContentData>

                // Copy the provider payload of the collection onto each channel item
                if (StringUtils.isNotEmpty(viewWrapper.contentData.providerPayload))
                {
                    for (contentData in channelLogoItems)
                    {
                        contentData.providerPayload = viewWrapper.contentData.providerPayload
                    }
                }

                // Existing rows are cleared first so a repeated run replaces the rows instead of
                // appending duplicates.
                if (viewWrapper.rowsAdapter.size() > 0)
                {
                    viewWrapper.rowsAdapter.clear()
                }

                val strings = AppManager.clientDictionary

                // showChannels starts true, so with no channel items the podcast row still appears
                // whenever podcasts exist. With channel items present, it follows the
                // sectioned-rows flag, which then also decides whether the podcast row is added.
                var showChannels = true
                if (StringUtils.hasItems(channelLogoItems))
                {
                    showChannels = FeatureConfig.isSectionedRowsEnabled()

                    // The channel row gets a header only when sectioning is on and a podcast row
                    // will follow; channels without podcasts give an untitled row.
                    viewWrapper.addContentRows(if (showChannels && StringUtils.hasItems(podcastLogoItems)) strings.getString(2132019011) else "", "", channelLogoItems)
                }
                if (StringUtils.hasItems(podcastLogoItems) && showChannels)
                {
                    viewWrapper.addContentRows(strings.getString(2132019013), strings.getString(2132019012), podcastLogoItems)
                }
            }
            // An emergency alert's auto-dismiss (EasAlertFragment.scheduleAutoDismiss): an alert
            // still shown is dismissed as its dismiss button does; one already gone stays gone.
            19 -> if (target is EasAlertFragment) {
                if (!target.viewDestroyed) {
                    target.close()
                    target.navigator?.popFragment(true)
                }
            } else {
                val sheetWrapper = target as OverlayFragment
                // An overlay that is already stopped is left alone; otherwise it restarts and its
                // controller, if present, is made active again.
                if (!sheetWrapper.isStopped)
                {
                    sheetWrapper.restart()

                    sheetWrapper.controller?.setActive(true)
                }
            }
            20 -> {
                val refresher = target as OfferRefresher
                refresher.logger.info("Refresher: Successful Refresh of Offers and Subscriptions")

                // The optional refreshTask runs before the state becomes UPDATED and the subject
                // completes, so subscribers are notified only after it has run.
                refresher.refreshTask?.run()

                refresher.vendingState.refreshState = VendingState.RefreshState.UPDATED
                refresher.refreshSubject?.onComplete()
            }
            21 -> {
                val visualSeek = target as MobiVisualSeek

                try
                {
                    val httpCacheDir = File(visualSeek.context.cacheDir, "http")
                    // 5 * 1024 * 1024 = 5,242,880 bytes, passed as a Long to match the long
                    // parameter of install.
                    val httpCacheSize = 5 * 1024 * 1024.toLong() // 5 MiB

                    // HttpResponseCache is looked up by reflection
                    val httpResponseCache = Class.forName("android.net.http.HttpResponseCache")
                    // install is invoked statically, with a null receiver, on the cache directory
                    // and size; any failure, such as the class being absent, is only logged.
                    httpResponseCache.getMethod("install", *arrayOf(File::class.java, java.lang.Long.TYPE)).invoke(null, *arrayOf(httpCacheDir, httpCacheSize))
                }
                catch (e: Exception)
                {
                    Log.e("MobiVisualSeek", "httpResponseCacheNotAvailable with exception " + e.message)
                }
            }
            else -> (target as TimingLogger?)?.dumpToLog()
        }
    }
}
