package com.symerex.client.connect.mobile.recordings.screens

import analytics.ScreenTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.CatchupItem
import app.dispatch.MovieItem
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.ManageRecordingsViewModel
import com.symerex.client.connect.core.recording.RecordingViewCallbacks
import com.symerex.client.connect.mobile.R
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler
import com.symerex.client.connect.mobile.recordings.RecordingActionsDialog
import com.symerex.client.connect.mobile.recordings.RecordingsMovieHolder
import com.symerex.client.connect.mobile.recordings.RecordingsViewHolder
import ui.modules.ModuleCallback
import ui.modules.ModuleEntry
import ui.modules.SingleModuleAdapter

/**
 * The scheduled tab of the phone's manage-recordings screen (tab view dvr_scheduled_tab): the
 * recordings still to come, movies, then series recordings, then single episodes, from the
 * ManageRecordingsViewModel it shares with its parent. A row's actions button opens the
 * recording's actions; an action that succeeded reloads the lists.
 */
class ScheduledFragment : Fragment(), RecordingViewCallbacks, ModuleCallback {
    private lateinit var noResultsTextView: TextView
    private lateinit var spinner: ProgressBar
    private lateinit var scheduledRecordingListView: RecyclerView
    lateinit var recordingActionHandler: RecordingActionHandler

    /** Shared with the parent screen, so every tab shows the same load of the recordings. */
    lateinit var viewModel: ManageRecordingsViewModel
    private val modules = ArrayList<ModuleEntry<*, *>>()
    private lateinit var moduleAdapter: SingleModuleAdapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.recording_scheduled_content_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        ScreenTracker.track("Manage Recordings/Scheduled")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noResultsTextView = view.findViewById(R.id.empty_text)
        spinner = view.findViewById(R.id.loading)
        scheduledRecordingListView = view.findViewById(R.id.scheduled_recordings_list_view)

        recordingActionHandler = RecordingActionHandler(requireActivity(), this)
        moduleAdapter = SingleModuleAdapter(modules, activity)
        scheduledRecordingListView.layoutManager = LinearLayoutManager(activity)
        scheduledRecordingListView.adapter = moduleAdapter

        viewModel = ViewModelProvider(requireParentFragment()).get(ManageRecordingsViewModel::class.java)
        // Null data is ignored, so the spinner stays until real data arrives.
        viewModel.scheduledState.observe(viewLifecycleOwner, Observer { data ->
            if (data != null) {
                hideProgress()
                showScheduled(data.movies, data.series, data.episodes)
            }
        })
    }

    private fun showScheduled(movies: List<ContentData>, series: List<ContentData>, episodes: List<ContentData>) {
        modules.clear()
        if (movies.isEmpty() && series.isEmpty() && episodes.isEmpty()) {
            scheduledRecordingListView.visibility = View.GONE
            noResultsTextView.visibility = View.VISIBLE
            noResultsTextView.text = AppManager.clientDictionary.getString(R.string.schedules_empty_msg)
        } else {
            noResultsTextView.visibility = View.GONE
            scheduledRecordingListView.visibility = View.VISIBLE
            for (movie in movies) {
                modules.add(ModuleEntry(MovieItem(MovieItem.MovieBuilder(movie)),
                    RecordingsMovieHolder(true).apply { fragment = this@ScheduledFragment }))
            }
            for (item in series) {
                modules.add(ModuleEntry(CatchupItem(item),
                    RecordingsViewHolder(true).apply { fragment = this@ScheduledFragment }))
            }
            for (episode in episodes) {
                modules.add(ModuleEntry(CatchupItem(episode),
                    RecordingsViewHolder().apply { fragment = this@ScheduledFragment }))
            }
        }
        moduleAdapter.notifyDataSetChanged()
    }

    override fun showProgress() {
        spinner.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        spinner.visibility = View.GONE
    }

    override fun refreshView() {
        viewModel.refresh()
    }

    override fun onChanged() {
        // The rows follow the view model; nothing else to update.
    }

    override fun onDismiss() {
        // Nothing is left open by the scheduled list.
    }

    /**
     * Position 2 with a ContentData item opens the recording's actions; an action that succeeded
     * reloads the lists. Any other position or item is ignored.
     */
    override fun onUpdate(position: Int, item: Any?) {
        if (position != 2) {
            return
        }
        val content = item as? ContentData ?: return
        RecordingActionsDialog().apply {
            contentData = content
            handler = this@ScheduledFragment.recordingActionHandler
            refreshCallback = { viewModel.refresh() }
        }.show(requireActivity().supportFragmentManager, "actions_bottom_dialog_fragment")
    }

    override fun attachFragment(fragment: FragmentManager?) { }
}
