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
import com.symerex.client.connect.mobile.UiEventCallback
import com.symerex.client.connect.mobile.recordings.RecordingActionHandler
import com.symerex.client.connect.mobile.recordings.RecordingActionsDialog
import com.symerex.client.connect.mobile.recordings.RecordingsMovieHolder
import com.symerex.client.connect.mobile.recordings.RecordingsViewHolder
import ui.modules.ModuleCallback
import ui.modules.ModuleEntry
import ui.modules.SingleModuleAdapter

/**
 * The saved tab of the phone's manage-recordings screen (shown with DND tagging): the recordings
 * kept as saved, movies first, from the ManageRecordingsViewModel it shares with its parent. A
 * row's actions button opens the recording's actions; a recording action that succeeded reloads
 * the lists ([UiEventCallback] with this screen as its target).
 */
class SavedRecordingFragment : Fragment(), RecordingViewCallbacks, ModuleCallback {
    private lateinit var noResultsTextView: TextView
    private lateinit var spinner: ProgressBar
    private lateinit var savedRecordingListView: RecyclerView
    lateinit var recordingActionHandler: RecordingActionHandler

    /** Shared with the parent screen, so every tab shows the same load of the recordings. */
    lateinit var viewModel: ManageRecordingsViewModel
    private val modules = ArrayList<ModuleEntry<*, *>>()
    private lateinit var moduleAdapter: SingleModuleAdapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.recording_saved_content_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The saved tab reports the same screen name as the Recorded tab.
        ScreenTracker.track("Manage Recordings/Recorded")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        noResultsTextView = view.findViewById(R.id.empty_text)
        spinner = view.findViewById(R.id.loading)
        savedRecordingListView = view.findViewById(R.id.saved_recordings_list_view)

        recordingActionHandler = RecordingActionHandler(requireActivity(), this)
        moduleAdapter = SingleModuleAdapter(modules, activity)
        savedRecordingListView.layoutManager = LinearLayoutManager(activity)
        savedRecordingListView.adapter = moduleAdapter

        viewModel = ViewModelProvider(requireParentFragment()).get(ManageRecordingsViewModel::class.java)
        // Null data is ignored, so the spinner stays until real data arrives.
        viewModel.savedState.observe(viewLifecycleOwner, Observer { data ->
            if (data != null) {
                hideProgress()
                showSaved(data.movies, data.episodes)
            }
        })
    }

    private fun showSaved(movies: List<ContentData>, episodes: List<ContentData>) {
        modules.clear()
        if (movies.isEmpty() && episodes.isEmpty()) {
            savedRecordingListView.visibility = View.GONE
            noResultsTextView.visibility = View.VISIBLE
            // As on the TV's saved tab: the recordings message, then the saved tab's line with the
            // configured keep limit in place of {MAX_DND_LIMIT_HOURS}.
            val strings = AppManager.clientDictionary
            val limit = AppManager.clientConfig.getInt("max_dnd_limit_in_hrs").toString()
            noResultsTextView.text = strings.getString(R.string.recordings_empty_msg) + "\n" +
                strings.getFormattedString(R.string.saved_empty_sub_msg, mapOf("{MAX_DND_LIMIT_HOURS}" to limit))
        } else {
            noResultsTextView.visibility = View.GONE
            savedRecordingListView.visibility = View.VISIBLE
            for (movie in movies) {
                modules.add(ModuleEntry(MovieItem(MovieItem.MovieBuilder(movie)),
                    RecordingsMovieHolder(true).apply { fragment = this@SavedRecordingFragment }))
            }
            for (episode in episodes) {
                modules.add(ModuleEntry(CatchupItem(episode),
                    RecordingsViewHolder().apply { fragment = this@SavedRecordingFragment }))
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
        // Nothing is left open by the saved list.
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
        val reload = UiEventCallback(this, 1)
        RecordingActionsDialog().apply {
            contentData = content
            handler = this@SavedRecordingFragment.recordingActionHandler
            refreshCallback = { reload.onStatusChanged(11, "", true) }
        }.show(requireActivity().supportFragmentManager, "actions_bottom_dialog_fragment")
    }

    override fun attachFragment(fragment: FragmentManager?) { }
}
