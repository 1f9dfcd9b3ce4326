/*
 * Loads the recordings of one series, either active or deleted depending on the constructor flag,
 * off the main thread and pushes the result into the fragment's list, title, episode count text
 * and options menu. reload() cancels any load still running before it starts a new one, so only
 * the newest request reports back. dispose() drops the running load when the view goes. On failure
 * the error is logged and shown in an alert. The alert carries a NET error code detail when the
 * REST error has a diagnostic code. model is lateinit and must be assigned before reload() or
 * onRecordingsLoaded() runs.
 */
package com.symerex.client.connect.mobile.recordings

import app.loginalert.ErrorListener
import analytics.ScreenTracker
import android.view.View
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import com.symerex.client.connect.core.recording.RecordingRequest
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.connect.mobile.R
import com.symerex.client.rest.RestUtil
import com.symerex.client.util.StringUtils
import app.dispatch.CatchupItem
import app.account.migration.ErrorCodeBuilder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import ui.modules.ModuleEntry
import java.util.Collections

/**
 * deleted selects which series load reload() runs, and it skips the sort and the count text in
 * onRecordingsLoaded().
 */
class SeriesRecordingsPresenter(private val deleted: Boolean, private val fragment: SeriesRecordingsListFragment) {
    private var disposable: Disposable? = null
    private val repository: RecordingsRefreshPolicyHandler =
        AppManager.appDependencies.androidComponents().recordingsRefreshPolicyHandler()
    lateinit var model: RecordingRequest
    var callback: Disposable? = null

    fun reload() {
        fragment.setLoading(true)
        // Disposing first stops a slower earlier request from overwriting the result of this one.
        disposable?.dispose()
        disposable = null

        val source = if (deleted) model.loadDeletedSeries() else model.loadActiveSeries()
        disposable = source
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onRecordingsLoaded(model.recordings) },
                {
                    Logger2.instance().error(SeriesRecordingsLogTag.TAG, it.message)
                    val diagnosticCode = RestUtil.diagnosticCode(it)

                    // With no diagnostic code, detail stays null and the alert is shown without a
                    // detail line.
                    val detail = if (diagnosticCode != null) {
                        val errorCode = ErrorCodeBuilder("NET")
                        errorCode.subCode = diagnosticCode.toInt()
                        errorCode.recordError(it)
                        errorCode.toDisplayString()
                    } else {
                        null
                    }

                    val alert = ErrorListener.Builder(it)
                    alert.withDetail(detail)
                    alert.show()
                }
            )
    }

    /** Drops the load still running, so it reports to no fragment whose view has gone. */
    fun dispose() {
        disposable?.dispose()
        disposable = null
    }

    fun onRecordingsLoaded(recordings: List<ContentData>?) {
        if (!deleted) {
            if (StringUtils.isNotEmpty(recordings)) {
                // Negating the comparison sorts newest first: start times 10 and 20 end up as 20,
                // 10. The list passed in is sorted in place, and the emptiness check is what the
                // !! relies on.
                Collections.sort(recordings!!, Comparator<ContentData> { o1, o2 -> -o1.startTime.compareTo(o2.startTime) })
            }

            val text = model.episodeCountText()
            fragment.seriesEpisodeCountAndHoursText.apply {
                visibility = View.VISIBLE
                this.text = text
                contentDescription = text
            }
        }

        fragment.setLoading(false)

        // Both title strings are formatted with the series title, and showSeriesActions picks
        // which one is used.
        val screenTitleKey = when (fragment.showSeriesActions) {
            true -> R.string.recordings_title_series_name
            false -> R.string.recordings_title_episodes_name
        }

        fragment.setActionBarTitle(fragment.strings.getString(screenTitleKey, fragment.model.title()))
        Logger2.instance().contentInfo.updateSeriesData(fragment.model.seriesData)
        ScreenTracker.track(fragment.screenName())

        // A null list leaves the current rows and adapter untouched, while an empty list switches
        // to the empty-state text.
        if (recordings != null) {
            fragment.modules.clear()
            if (recordings.isEmpty()) {
                fragment.noResultsTextView.text = AppManager
                    .clientDictionary
                    .getStringReplaced(
                        R.string.series_episodes_empty_v2,
                        ImmutableMap.of(fragment.model.title(), "{SERIES_TITLE}")
                    )
                fragment.noResultsTextView.visibility = View.VISIBLE
                // This hides the count text, which may have been made visible above for active
                // series.
                fragment.seriesEpisodeCountAndHoursText.visibility = View.GONE
            } else {
                for (contentData in recordings) {
                    fragment.modules.add(
                        ModuleEntry(
                            CatchupItem(contentData),
                            RecordingsViewHolder(fragment.showSeriesActions).apply {
                                // Each row holder gets the fragment so it can call back into it.
                                this.fragment = this@SeriesRecordingsPresenter.fragment
                            }
                        )
                    )
                }
            }

            fragment.moduleAdapter.notifyDataSetChanged()
        }

        // invalidateOptionsMenu makes the activity rebuild its menu, so a menu that depends on
        // hasEpisodes can pick up the value set here.
        fragment.hasEpisodes = model.hasEpisodes()
        fragment.requireActivity().invalidateOptionsMenu()
    }
}
