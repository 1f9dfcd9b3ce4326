package com.symerex.client.connect.mobile.recordings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingRequest
import com.symerex.client.connect.mobile.R
import ui.modules.ModuleCallback
import ui.modules.ModuleEntry
import ui.modules.SingleModuleAdapter

/**
 * The phone's list of one series' recordings (the active ones, or with [deleted] the deleted
 * ones). [SeriesRecordingsPresenter] loads them into [modules]; the title, count text and empty
 * text follow the load.
 */
class SeriesRecordingsListFragment : Fragment(), ModuleCallback {

    /** The series the list is for; its request is [model]. */
    var series: ContentData? = null

    /** Lists the deleted recordings of the series instead of the active ones. */
    var deleted: Boolean = false

    /** The screen shows a single series (opened for it alone); deleting the series closes it. */
    var isSingleSeries: Boolean = false

    /** The rows offer the series' actions (the series title) rather than only the episodes'. */
    var showSeriesActions: Boolean = false

    /** Whether the last load found episodes; the options menu follows it. */
    var hasEpisodes: Boolean = false

    lateinit var model: RecordingRequest
    lateinit var seriesRecordingsListPresenter: SeriesRecordingsPresenter

    lateinit var noResultsTextView: TextView
    lateinit var seriesEpisodeCountAndHoursText: TextView
    private lateinit var spinner: ProgressBar
    private lateinit var listView: RecyclerView

    val modules: ArrayList<ModuleEntry<*, *>> = arrayListOf()
    lateinit var moduleAdapter: SingleModuleAdapter<*>

    /** The screen's texts: the recording titles name the series through {SERIES_TITLE}. */
    val strings = Strings()

    class Strings {
        fun getString(resId: Int, seriesTitle: String?): String =
            AppManager.clientDictionary.getStringReplaced(resId, mapOf("{SERIES_TITLE}" to seriesTitle))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.series_recordings_list_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noResultsTextView = view.findViewById(R.id.series_recordings_empty_text)
        seriesEpisodeCountAndHoursText = view.findViewById(R.id.series_episode_count_and_hours_text)
        spinner = view.findViewById(R.id.series_recordings_loading)
        listView = view.findViewById(R.id.series_recordings_list_view)

        moduleAdapter = SingleModuleAdapter(modules, activity)
        listView.layoutManager = LinearLayoutManager(activity)
        listView.adapter = moduleAdapter

        val content = series
        if (content != null) {
            model = RecordingRequest(content, AppManager.clientDictionary)
            seriesRecordingsListPresenter = SeriesRecordingsPresenter(deleted, this)
            seriesRecordingsListPresenter.model = model
            seriesRecordingsListPresenter.reload()
        }
    }

    override fun onDestroyView() {
        if (::seriesRecordingsListPresenter.isInitialized) {
            seriesRecordingsListPresenter.dispose()
        }
        super.onDestroyView()
    }

    /** Loads the series' recordings again. */
    fun refresh() {
        if (series != null) {
            seriesRecordingsListPresenter.reload()
        }
    }

    fun setLoading(loading: Boolean) {
        spinner.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setActionBarTitle(title: String) {
        (activity as? AppCompatActivity)?.supportActionBar?.title = title
    }

    fun screenName(): String = if (deleted) "Manage Recordings/Deleted/Series" else "Manage Recordings/Series"

    override fun onChanged() {
        refresh()
    }

    /** Update 2 with a recording asks for its actions; the list reloads once they are done. */
    override fun onUpdate(changeFlags: Int, params: Any?) {
        if (changeFlags == 2 && params is ContentData) {
            RecordingActionsDialog().apply {
                contentData = params
                refreshCallback = { this@SeriesRecordingsListFragment.refresh() }
            }.show(requireActivity().supportFragmentManager, "actions_bottom_dialog_fragment")
        }
    }
}
