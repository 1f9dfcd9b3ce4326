package com.symerex.client.connect.mobile.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.ContentEpgPair
import app.content.ContentItemRenderer
import app.dispatch.SwitchMapper
import app.modules.ContentSection
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.BaseFragment
import com.symerex.client.util.TimeUtils
import guide.GuideLoader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import ui.modules.ModuleAdapter

/**
 * The live guide grid of the Live tab, found by MainActivity under the tag
 * "LANDSCAPE_GRID_VIEW_TAG". [gridAdapter] holds the grid's modules once they are shown; null before.
 * [currentTime] is the time the grid is drawn for, recomputed before each timed refresh.
 * Its rows are the lineup's channels, each with its program at [currentTime] (a placeholder where
 * the listings hold none), drawn by [ContentItemRenderer]; a click on a row opens its content.
 */
open class LiveFragment : BaseFragment() {
    @JvmField
    var gridAdapter: ModuleAdapter? = null

    @JvmField
    var currentTime: Long = TimeUtils.now()

    /** The rows last loaded ([rows] is what the grid shows of them, in channel-number order). */
    @JvmField
    val guide = GuideLoader()

    @JvmField
    val rows = ArrayList<ContentEpgPair>()

    private var updates: Disposable? = null

    override fun getScreenName(): String? = "Live"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = RecyclerView(inflater.context)
        grid.layoutManager = LinearLayoutManager(inflater.context)
        val adapter = ModuleAdapter(ContentItemRenderer(), requireActivity(), rows)
        adapter.request = ContentSection(getScreenName(), "live", null, rows, "content_item")
        gridAdapter = adapter
        grid.adapter = adapter
        return grid
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The guide's lineup and listings arrive after the tab is shown; each change redraws it.
        updates = AppManager.appDependencies.getEpgRepository().updates
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { refreshData() }
        refreshData()
    }

    override fun onDestroyView() {
        updates?.dispose()
        gridAdapter = null
        super.onDestroyView()
    }

    /** The time the grid is drawn for: now. */
    fun computeCurrentTime(): Long = TimeUtils.now()

    /**
     * Loads the rows for [currentTime]: each channel with its program then, and (SwitchMapper kind 1)
     * a placeholder for the channels the listings hold none for.
     */
    fun loadRows() {
        val epg = AppManager.appDependencies.getEpgRepository()
        val pairs = epg.getChannels().mapNotNull { channel ->
            epg.getPrograms(currentTime, channel.id, false).blockingGet().firstOrNull()?.let { ContentEpgPair(channel, it) }
        }.toMutableList()
        SwitchMapper(guide, 1).apply(pairs)
        rows.clear()
        rows.addAll(guide.items.sortedBy { it.channel.number })
    }

    /** Redraws every module of the grid; nothing to draw before the grid has its adapter. */
    fun refresh() {
        val adapter = gridAdapter ?: return
        loadRows()
        adapter.notifyDataSetChanged()
    }

    /** Brings the grid up to the current time and redraws it. */
    override fun refreshData() {
        currentTime = computeCurrentTime()
        refresh()
    }
}
