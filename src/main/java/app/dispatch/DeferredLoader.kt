/*
 * Builds one deferred reactive result per call, with kind picking the branch. Kind 0 fetches
 * episode recordings with series data for a SeasonCache, kind 1 pages through the OTT provider
 * list, and kind 2 gets the profile switch sequence. Any other kind shows an emergency alert
 * unless its id matches the last one shown. The accessors cast source and arg on each call, so a
 * kind paired with the wrong types fails with ClassCastException only when get runs.
 */
package app.dispatch

import app.alerts.AlertCallable
import app.content.util.LineupUtils
import app.eas.AudioUrlCallable
import app.eas.EasAlertManager
import app.eas.HttpClientHolder
import app.errors.ErrorHandler
import app.playback2.PlaybackSessionModelFactory
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.eas.rest.Alert
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.getProfileSwitchSequence
import com.symerex.client.connect.core.ott.OttAppProvider
import com.symerex.client.connect.core.util.ClientUtils
import com.symerex.client.rest.CoreAPI
import com.symerex.client.rest.data.OttProviderData
import com.symerex.client.rest.data.OttProviderResponse
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Supplier
import java.io.File
import io.reactivex.rxjava3.internal.operators.maybe.MaybeOnErrorNext
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapCompletable
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMapMaybe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers

class DeferredLoader(val kind: Int, val source: Any, val arg: Any) : Supplier<Any> {

    private fun source0() = (source as SeasonCache)
    private fun source1() = (source as CoreAPI)
    private fun source3() = (source as EasAlertManager)
    private fun source2() = (source as ProfileManager)
    private fun arg1() = (arg as OttAppProvider)
    private fun arg2() = (arg as AuthController)
    private fun arg3() = (arg as Alert)
    private fun arg0() = ArrayList(arg as Collection<Recording>)
    override fun get(): Any = when (kind) {
    0 -> run {
            // Only recordings with a shared_ref_id are fetched; each fetched item goes through
            // SwitchCallback, the collected list goes through SwitchFunction, and the Completable
            // keeps only completion or error.
            val recordings = arg0()
                    .filter { StringUtils.isNotEmpty(it.shared_ref_id) }
                    .toMutableList()

            Completable.fromSingle(source0().recordingManager.fetchEpisodeRecordingsWithSeriesData(recordings)
                            .doOnNext(SwitchCallback(source0(), 0))
                            .toList()
                            .map(SwitchFunction(source0(), 0)))
        }
    1 -> run {
            "Providers.json triggered".also { Logger2.getInstance().debug("OttAppProvider", it) }
            // Page size: with a reported total of 120, pages are requested at offsets 0, 50 and
            // 100, and the offset then reaches 150, which ends the loop.
            val limit = 50
            val providers: MutableList<OttProviderData> = mutableListOf()
            var offset = 0

            // Pages through the provider list until the reported total has been fetched
            do {
                // The v2 provider type key is used only when super aggregation is enabled and v2
                // provider types are supported.
                val requestedProviderType =
                        if (!ClientUtils.isSuperAggregationDisabled() && LineupUtils.isProviderTypeV2Supported()) {
                            arg1().clientConfig.getString("supported_provider_type_v2")
                        } else {
                            arg1().clientConfig.getString("provider_type_if_superaggregation_disabled")
                        }
                // ott_vod is appended when OTT VOD is enabled, super aggregation is on and the
                // type lacks it, so a type x becomes x,ott_vod.
                val finalRequestedProviderType =
                        if (ClientUtils.isOttVodEnabled() && !ClientUtils.isSuperAggregationDisabled()
                                && requestedProviderType != null && !requestedProviderType.contains("ott_vod")) {
                            "$requestedProviderType,ott_vod"
                        } else {
                            requestedProviderType
                        }

                // blockingGet waits for each page on the thread running get, so pages load one
                // after another and a failed request throws out of get.
                val fetchedProviders: OttProviderResponse = source1().getOttProviders(finalRequestedProviderType,
                        offset, limit).blockingGet()

                providers.addAll(fetchedProviders.providers)

                offset += limit
            } while (fetchedProviders.total > offset)
            Single.just(providers)
        }
    2 -> source2().getProfileSwitchSequence(arg2())
    else -> run {
            // An alert whose id matches the last shown id, which is stored in shared preferences,
            // is skipped with an empty Completable.
            val lastAlertId = source3().sharedPreferences.preferences.getString("last_eas_alert_id", "")
            if (lastAlertId == arg3().alert_id) {
                "not showing alert id {}, already showed this alert".also {
                    Logger2.getInstance().debug("TVEASAlertListener", it, arg3().alert_id)
                }
                Completable.complete()
            } else {
                val alertSingle = if (StringUtils.isEmpty(arg3().audio_url)) {
                    "No audio_url in alert, rendering UI without audio".also {
                        Logger2.getInstance().debug("TVEASAlertListener", it)
                    }
                    Single.fromCallable(AlertCallable(1, source3(), arg3()))
                } else {
                    val key = HttpClientHolder(source3().httpClient)
                    val initialAudioBundle =
                            Single.fromCallable(AudioUrlCallable(source3(), arg3()))
                    // The audio bundle goes through MaybeMapper with the HTTP client,
                    // FallbackFunction replaces any error, and PlaybackSessionModelFactory turns
                    // the file into the alert value; toSingle errors if the Maybe ends empty.
                    val cachedAudio = SingleFlatMapMaybe(initialAudioBundle, MaybeMapper(6, source3(), key))
                    val cachedAudioOrFallback = MaybeOnErrorNext(cachedAudio, FallbackFunction(14))
                    (cachedAudioOrFallback.map(PlaybackSessionModelFactory(5, source3(), arg3()) as Function<File, Any>)).toSingle()
                }
                // The alert is prepared on the io scheduler and handed to CompletableMapper on the
                // Android main thread; ErrorHandler sees errors without swallowing them.
                SingleFlatMapCompletable(alertSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
                        CompletableMapper(source3(), 5))
                        .doOnError(ErrorHandler(source3(), 6))
            }
        }
}
}
